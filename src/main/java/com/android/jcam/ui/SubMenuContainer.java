/*
 * Builds one ImageMenuView per item inside a single horizontal row and keeps exactly one of them
 * selected, whether by tap or by selectItem. The listener is told of each choice and of icon
 * refreshes. setImageMenuLayout must come before buildItems, since every item is inflated from
 * that layout.
 */
package com.android.jcam.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.android.jcam.submenu.SubMenuListener;
import com.selfiepro.instabeauty.submenu.ImageMenuItem;

/** A horizontally scrolling row of submenu items, one of them selected. */
public class SubMenuContainer extends HorizontalScrollView implements View.OnClickListener {
    private final LinearLayout mItemsView;
    private int mImageMenuLayout;
    private SubMenuListener.OnSubMenuListener mListener;

    public SubMenuContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // HorizontalScrollView takes a single direct child, so the items go into this LinearLayout
        // instead.
        mItemsView = new LinearLayout(context);
        addView(mItemsView);
    }

    public void setImageMenuLayout(int layoutResId) {
        mImageMenuLayout = layoutResId;
    }

    public void setOnSubMenuChangedListener(SubMenuListener.OnSubMenuListener listener) {
        mListener = listener;
    }

    /**
     * Replaces all earlier items; the inflated layout must be an ImageMenuView or the cast throws.
     */
    public void buildItems(ImageMenuItem[] items) {
        mItemsView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (ImageMenuItem item : items) {
            // attachToRoot is false so the view gets the row's layout params but is added
            // explicitly below.
            ImageMenuView view = (ImageMenuView) inflater.inflate(mImageMenuLayout, mItemsView, false);
            view.setItem(item);
            view.setOnClickListener(this);
            mItemsView.addView(view);
        }
    }

    /**
     * index must lie within the built items; the child at that position is selected without
     * counting as a user choice.
     */
    public ImageMenuView selectItem(int index) {
        ImageMenuView view = (ImageMenuView) mItemsView.getChildAt(index);
        select(view, false);
        return view;
    }

    /** The listener hears of the choice before the selection moves to it. */
    private void select(ImageMenuView view, boolean selectedByUser) {
        if (mListener != null) {
            mListener.onMenuChanged(view, view.getItem(), selectedByUser);
        }
        // Afterwards only the chosen view is selected, since every other child is cleared.
        for (int i = 0; i < mItemsView.getChildCount(); i++) {
            mItemsView.getChildAt(i).setSelected(mItemsView.getChildAt(i) == view);
        }
    }

    @Override
    public void onClick(View v) {
        select((ImageMenuView) v, true);
    }

    public void scrollTo(ImageMenuView view) {
        // Centres the view: for a view at left 500 and width 100 in a 400-wide container, the
        // scroll goes to 500 - 150 = 350, placing the view at 150..250; smoothScrollTo clamps near
        // the ends, where centring is impossible.
        smoothScrollTo(view.getLeft() - (getWidth() - view.getWidth()) / 2, 0);
    }

    public void updateMenuIcons() {
        for (int i = 0; i < mItemsView.getChildCount(); i++) {
            // Without a listener, no item is refreshed.
            if (mListener != null) {
                mListener.onUpdateMenu((ImageMenuView) mItemsView.getChildAt(i));
            }
        }
    }
}
