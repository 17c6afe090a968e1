/*
 * Base for a camera-screen submenu whose subclasses supply the layout to toggle and a way to
 * refresh its icons. Tap triggers, scrolling and index lookup are wired through this class.
 * Showing refreshes the icons before the layout turns visible, while hiding only changes
 * visibility.
 */
package com.android.jcam.submenu;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.android.jcam.ui.ImageMenuView;
import com.android.jcam.ui.SubMenuContainer;
import com.selfiepro.instabeauty.submenu.ImageMenuItem;

/** A submenu of the camera screen that can be shown and hidden. */
public abstract class SubMenuController {
    protected final Activity mActivity;
    protected final View mRootView;

    public SubMenuController(Activity activity, View rootView) {
        mActivity = activity;
        mRootView = rootView;
    }

    protected abstract View getSubMenuLayout();

    protected abstract void onUpdateMenuIcons();

    public void showSubMenu(boolean show) {
        if (show) {
            // Icons are refreshed while the layout is still hidden, so the first frame shown
            // already carries them.
            onUpdateMenuIcons();
        }
        // GONE rather than INVISIBLE, so the hidden layout also gives up its space.
        getSubMenuLayout().setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** A tap on showView shows the submenu, a tap on hideView hides it; either may be null. */
    protected void setShowMenuTrigger(View showView, View hideView) {
        if (showView != null) {
            showView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSubMenu(true);
                }
            });
        }
        if (hideView != null) {
            hideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSubMenu(false);
                }
            });
        }
    }

    /** Scrolls once the container is laid out. */
    protected void scrollTo(final SubMenuContainer container, final ImageMenuView view) {
        // Posting defers the scroll until after pending layout, so the getLeft and getWidth values
        // read by SubMenuContainer.scrollTo are laid-out sizes rather than zero.
        container.post(new Runnable() {
            @Override
            public void run() {
                container.scrollTo(view);
            }
        });
    }

    /**
     * A linear search on mId that returns the first match, or -1 when no item or an empty array
     * matches.
     */
    protected static int getItemIndexById(ImageMenuItem[] items, int id) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].mId == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * By default a fling is not handled and false is returned.
     */
    public boolean onFling(View v, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
