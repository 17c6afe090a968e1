/*
 * Drives a camera screen-layout submenu with two tabs: one holds multi-capture grid items and the
 * other holds multi-filter grid items. The constructor binds the views through initUI, and
 * initialize() restores the saved tab and item from AppSettings. A selection in either container
 * arrives at onMenuChanged, which stores mCurrentItem, saves the choice and pushes the grid to
 * PreviewController and the layout listener; tapping the already selected item takes a picture
 * instead. In multi-filter mode, a fling on the preview finds the touched cell with
 * getDivisionIndexByPoint and steps that cell's filter through FilterController's list, saving the
 * per-cell ids. Most getters read mCurrentItem, so a selection must have happened before they are
 * called.
 */
package com.android.jcam.submenu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.android.jcam.AppSettings;
import com.android.jcam.ui.ImageMenuView;
import com.android.jcam.ui.SubMenuContainer;
import com.android.jcam.util.ScreenLayoutUtil;
import com.selfiepro.instabeauty.R;
import com.selfiepro.instabeauty.submenu.ImageMenuItem;

import java.util.Arrays;

public class ScreenLayoutController extends SubMenuController implements
        SubMenuListener.OnSubMenuListener {
    private static final String TAG = ScreenLayoutController.class.getSimpleName();

    /**
     * These two item tables fill the containers built in initUI. They are also the arrays searched
     * when a selected item's id is turned into the index saved in AppSettings.
     */
    private static final ScreenLayoutMenu.ScreenLayoutItem[] MENU_MULTICAPTURE_ITEMS =
            ScreenLayoutMenu.MULTICAPTURE_ITEMS;
    private static final ScreenLayoutMenu.ScreenLayoutItem[] MENU_MULTIFILTER_ITEMS =
            ScreenLayoutMenu.MULTIFILTER_ITEMS;

    /**
     * Holds the filter id for each cell of the current multi-filter grid, in division order. It is
     * loaded in onMenuChanged and changed cell by cell in onFling, so it must be loaded before a
     * multi-filter fling arrives.
     */
    private int[] mDivisionFilterIds;
    private SubMenuListener.OnScreenLayoutListener mListener;
    private SubMenuListener.OnFilterChangedListener mFilterChangedListener;
    private SubMenuContainer mMultiCaptureContainer;
    private SubMenuContainer mMultiFilterContainer;
    private ToggleButton mMultiCaptureAtOnceView;
    /**
     * Tracks which tab is showing (true means multi-filter). This differs from
     * mCurrentItem.mIsMultiFilter: an item of either kind still saves its setting, but it only
     * reconfigures the preview when its kind matches this flag.
     */
    private boolean mIsMultiFilter = false;
    private View mMultiCaptureTab;
    private View mMultiFilterTab;
    private ImageView mMultiCaptureButton;
    /**
     * Holds the last item passed to onMenuChanged, and stays null until the first selection.
     */
    private ScreenLayoutMenu.ScreenLayoutItem mCurrentItem;
    private PreviewController mPreviewController;
    private FilterController mFilterController;
    private SubMenuListener.OnTakePictureListener mTakePictureListener;
    private SubMenuListener.OnShowMessageBoxListener mShowMessageBoxListener;

    /**
     * initUI runs here, so the activity's views must already be inflated when the controller is
     * built. Restoring the saved state is left to initialize().
     */
    public ScreenLayoutController(Activity activity, View rootView,
                                  PreviewController previewController) {
        super(activity, rootView);
        mPreviewController = previewController;
        initUI();
    }

    public void setScreenLayoutListener(SubMenuListener.OnScreenLayoutListener listener) {
        mListener = listener;
    }

    public void setOnFilterChangedListener(SubMenuListener.OnFilterChangedListener listener) {
        mFilterChangedListener = listener;
    }

    public void setOnTakePictureListener(SubMenuListener.OnTakePictureListener listener) {
        mTakePictureListener = listener;
    }

    public void setOnShowMessageBoxListener(SubMenuListener.OnShowMessageBoxListener listener) {
        mShowMessageBoxListener = listener;
    }


    public void setFilterController(FilterController controller) {
        mFilterController = controller;
    }

    /**
     * Selects the saved index in the container for the saved tab, scrolls to it and hides the
     * other container. The at-once toggle is restored only in the multi-capture branch. Because
     * setChecked fires the change listener when the state changes, restoring the toggle can also
     * notify mListener and rewrite the setting.
     */
    public void initialize() {
        mIsMultiFilter = AppSettings.readMultiFilterSelected(mActivity);

        if (mIsMultiFilter) {
            ImageMenuView v = mMultiFilterContainer.selectItem(AppSettings
                    .readMultiFilter(mActivity));
            scrollTo(mMultiFilterContainer, v);
            mMultiCaptureContainer.setVisibility(View.INVISIBLE);
            mMultiFilterContainer.setVisibility(View.VISIBLE);
        } else {
            ImageMenuView v = mMultiCaptureContainer.selectItem(AppSettings
                    .readMultiCapture(mActivity));
            scrollTo(mMultiCaptureContainer, v);
            mMultiCaptureContainer.setVisibility(View.VISIBLE);
            mMultiFilterContainer.setVisibility(View.INVISIBLE);

            boolean atOnce = AppSettings.readMultiCaptureAtOnce(mActivity);
            mMultiCaptureAtOnceView.setChecked(atOnce);
        }

        updateTabButtons();
    }

    /**
     * Each lookup is guarded by a null check, so calling this again does not rebind listeners.
     * Both containers register this controller, so their selections reach onMenuChanged.
     */
    private void initUI() {

        if (mMultiCaptureContainer == null) {
            mMultiCaptureContainer = mActivity
                    .findViewById(com.selfiepro.instabeauty.R.id.multicapture_container);
            mMultiCaptureContainer.setImageMenuLayout(com.selfiepro.instabeauty.R.layout.image_menu_multifilter);
            mMultiCaptureContainer.setOnSubMenuChangedListener(this);
            mMultiCaptureContainer.buildItems(MENU_MULTICAPTURE_ITEMS);
        }

        if (mMultiFilterContainer == null) {
            mMultiFilterContainer = mActivity
                    .findViewById(com.selfiepro.instabeauty.R.id.multifilter_container);
            mMultiFilterContainer.setImageMenuLayout(com.selfiepro.instabeauty.R.layout.image_menu_multifilter);
            mMultiFilterContainer.setOnSubMenuChangedListener(this);
            mMultiFilterContainer.buildItems(MENU_MULTIFILTER_ITEMS);
        }


        if (mMultiCaptureButton == null) {
            mMultiCaptureButton = mActivity.findViewById(R.id.multi_capture_button);
            mMultiCaptureButton.setOnClickListener(mOnMenuClickListener);
        }

        if (mMultiCaptureTab == null) {
            mMultiCaptureTab = mRootView.findViewById(com.selfiepro.instabeauty.R.id.tab_multicapture);
            mMultiCaptureTab.setOnClickListener(mOnMenuClickListener);
        }

        if (mMultiFilterTab == null) {
            mMultiFilterTab = mRootView.findViewById(com.selfiepro.instabeauty.R.id.tab_multifilter);
            mMultiFilterTab.setOnClickListener(mOnMenuClickListener);

        }

        if (mMultiCaptureAtOnceView == null) {
            mMultiCaptureAtOnceView = mRootView
                    .findViewById(com.selfiepro.instabeauty.R.id.multi_capture_at_once);
            mMultiCaptureAtOnceView
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton button, boolean atOnce) {
                            if (mListener != null) {
                                mListener.onMultiCaptureTypeChanged(atOnce);
                            }

                            AppSettings.writeMultiCaptureAtOnce(mActivity, atOnce);

                            View v = mRootView.findViewById(
                                    com.selfiepro.instabeauty.R.id.indi_new_multi_capture_at_once);
                            if (v != null && v.getVisibility() == View.VISIBLE) {
                                AppSettings.writeMultiAtOnceNewIndicator(mActivity, false);
                            }
                        }
                    });

            // The indicator is only made visible here when its flag is set. Otherwise its
            // visibility from the layout stands.
            View v = mRootView.findViewById(com.selfiepro.instabeauty.R.id.indi_new_multi_capture_at_once);
            if (AppSettings.readMultiAtOnceNewIndicator(mActivity)) {
                v.setVisibility(View.VISIBLE);
            }
        }

        // Registers the submenu's close button as this menu's trigger, with no open trigger.
        setShowMenuTrigger(null, getSubMenuLayout().findViewById(R.id.submenu_close));
    }

    /**
     * Changes the filter of the cell where the fling started. A left fling (negative velocityX)
     * moves to the next filter and a right fling moves to the previous one, wrapping at both ends.
     * With 5 filters, index 4 plus a left fling becomes 5 and wraps to 0, while index 0 plus a
     * right fling becomes -1 and wraps to 4. A zero velocityX keeps the same filter but still
     * saves it and notifies. Any multi-filter item returns true, even when the point misses every
     * cell.
     */
    @Override
    public boolean onFling(View v, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (mFilterController == null) {
            return false;
        }

        if (mCurrentItem.mIsMultiFilter) {
            ImageMenuItem[] filter_items = mFilterController.getItems();

            int index = getDivisionIndexByPoint(v.getWidth(), v.getHeight(), e1.getX(), e1.getY());

            if (index >= 0) {
                // Converts the cell's stored filter id back into its position in the
                // FilterController list, so it can be stepped.
                int filterIndex = mFilterController.getItemIndexById(mDivisionFilterIds[index]);
                if (velocityX < 0) {
                    filterIndex++;
                    if (filterIndex >= filter_items.length) {
                        filterIndex = 0;
                    }
                } else if (velocityX > 0) {
                    filterIndex--;
                    if (filterIndex < 0) {
                        filterIndex = filter_items.length - 1;
                    }
                }
                mDivisionFilterIds[index] = filter_items[filterIndex].mId;
                mPreviewController.changeMultiFilterAt(index, filter_items[filterIndex].mId);
                // Only the first row*col ids are saved; a 2x2 item saves four.
                AppSettings.writeMultiFilterDivision(mActivity, mCurrentItem.mId,
                        Arrays.copyOfRange(mDivisionFilterIds, 0,
                        mCurrentItem.mRow * mCurrentItem.mCol));

                if (mFilterChangedListener != null) {
                    mFilterChangedListener.onFilterChanged(filter_items[filterIndex].mId,
                            filter_items[filterIndex].getName(mActivity), 0);
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Passing true only makes the button visible for a multi-capture item with more than one cell;
     * for any other item it leaves the visibility unchanged. Passing false always hides it.
     */
    public void showCaptureAtOnceButton(boolean show) {
        View v = mRootView.findViewById(com.selfiepro.instabeauty.R.id.multi_capture_at_once_container);
        if (v != null) {
            if (show) {
                if (!mCurrentItem.mIsMultiFilter &&
                        mCurrentItem.mCol * mCurrentItem.mRow > 1) {
                    v.setVisibility(View.VISIBLE);
                }
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A saved countdown limits how many times the hint appears. Each time it is positive, the
     * count is decremented and saved before showing, so a start value of 3 allows three showings
     * across user selections.
     */
    private void showMessageBoxIfNeeded() {
        int countdown = AppSettings.readShowMultiCaptureMessageCountDown(mActivity);
        if (countdown > 0) {
            if (--countdown >= 0) {
                AppSettings.writeShowMultiCaptureMessageCountDown(mActivity, countdown);

                if (mShowMessageBoxListener != null) {
                    // The work is posted to the main looper, so the toggle's position is read
                    // later rather than during the selection callback.
                    Handler handler = new Handler(mActivity.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            View v = mRootView.findViewById(com.selfiepro.instabeauty.R.id.multi_capture_at_once);
                            if (v != null) {
                                int[] outLocation = new int[2];
                                v.getLocationInWindow(outLocation);
                                // The height is the distance from the toggle's top to the bottom
                                // of the root view. For example, a root of 1920 with the toggle at
                                // y=1500 gives 420.
                                int height = mRootView.getHeight() - outLocation[1];
                                mShowMessageBoxListener
                                        .showMessageBox(com.android.camera2.R.string.message_box_multi_capture_at_once
                                                , height);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds the preview rect inside the view: a 1:1 item asks for a square ratio, and any other
     * item passes the view's own height/width. It then splits that rect into col x row cells and
     * returns the index of the first cell containing the point, or -1 if none does. The index is
     * used as the position in mDivisionFilterIds.
     */
    public int getDivisionIndexByPoint(int view_width, int view_height, float x, float y) {
        float ratio = mCurrentItem.mRatio == ScreenLayoutUtil.ScreenLayout.Ratio_1to1 ?
                1f : (float) view_height / (float) view_width;

        RectF previewRect = ScreenLayoutUtil.getRectfByRatio(view_width, view_height, ratio);
        RectF[] rectfs = ScreenLayoutUtil.makeDivisionRectf(previewRect, mCurrentItem.mCol,
                mCurrentItem.mRow, false);

        for (int i = 0; i < rectfs.length; i++) {
            RectF r = rectfs[i];
            if (r.contains(x, y)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns true when no item has been chosen, when the item is multi-filter, or when the grid
     * has a single cell.
     */
    public boolean isSupportedBlur() {
        // Blur filter is not supported for multiple images
        return mCurrentItem == null || mCurrentItem.mIsMultiFilter ||
                mCurrentItem.mCol * mCurrentItem.mRow <= 1;
    }

    public boolean isSquareLayout() {
        return mCurrentItem.mRatio == ScreenLayoutUtil.ScreenLayout.Ratio_1to1;
    }

    /**
     * A multi-filter item reports 1x1 here, so isMultiCapture treats it as a single shot.
     */
    public int getMultiCaptureRow() {
        return mCurrentItem.mIsMultiFilter ? 1 : mCurrentItem.mRow;
    }

    public int getMultiCaptureCol() {
        return mCurrentItem.mIsMultiFilter ? 1 : mCurrentItem.mCol;
    }

    public boolean isMultiCapture() {
        return getMultiCaptureRow() * getMultiCaptureCol() > 1;
    }

    public boolean isMultiFilter() {
        return mCurrentItem.mIsMultiFilter;
    }

    /**
     * Draws a stroked border around each col x row cell directly into the given bitmap.
     */
    public static void drawFrames(Bitmap bitmap, int row, int col, int frame_color, float frame_width) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(frame_color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(frame_width);
        Rect rect = new Rect(0, 0, width, height);
        Rect[] divisions = ScreenLayoutUtil.makeDivisionRect(rect, col, row, false);

        // The stroke is centred on the rect edge, so outer edges move inward by half the width to
        // keep the whole stroke inside the bitmap. Every edge is also pushed out by one pixel so
        // that neighbouring cells overlap on shared edges. Rect holds ints, so the half width is
        // truncated: with width 5, a left edge becomes 0+2.5, which is stored as 2, then 1 after
        // the -1. With width 6 and two columns over 600, the left cell becomes 2..301.
        float half_frame_width = frame_width / 2;

        // adjust the rect for drawing the big rect and draw
        for (Rect r : divisions) {
            if (r.left == 0) {
                r.left += half_frame_width;
            }
            r.left -= 1;

            if (r.top == 0) {
                r.top += half_frame_width;
            }
            r.top -= 1;

            if (r.right == width) {
                r.right -= half_frame_width;
            }
            r.right += 1;

            if (r.bottom == height) {
                r.bottom -= half_frame_width;
            }
            r.bottom += 1;

            canvas.drawRect(r, paint);
        }
    }

    @Override
    protected View getSubMenuLayout() {
        return mActivity.findViewById(com.selfiepro.instabeauty.R.id.submenu_screenlayout);
    }

    /**
     * These return the static tables, which are used for id-to-index lookups in onMenuChanged.
     */
    private ImageMenuItem[] getMultiCaptureItems() {
        return MENU_MULTICAPTURE_ITEMS;
    }

    private ImageMenuItem[] getMultiFilterItems() {
        return MENU_MULTIFILTER_ITEMS;
    }

    @Override
    public void onMenuChanged(ImageMenuView view, ImageMenuItem item,
            boolean selectedByUser) {
        if (item == null) {
            return;
        }
        // When the user taps the item that is already selected, a picture is taken and the layout
        // is left as it is. A programmatic reselection falls through and reapplies the item.
        if (view.isSelected() && selectedByUser) {
            // Treat it as capturing
            if (mTakePictureListener != null) {
                mTakePictureListener.onTakePicture();
            }
            return;
        }

        mCurrentItem = (ScreenLayoutMenu.ScreenLayoutItem) item;

        // The preview is told about square versus non-square before the grid is applied below.
        mPreviewController.setScreenLayoutRatio(mCurrentItem.mRatio == ScreenLayoutUtil.ScreenLayout.Ratio_1to1);

        int id = 0;
        if (mCurrentItem != null) {
            id = mCurrentItem.mId;
            if (mCurrentItem.mIsMultiFilter) {
                int index = getItemIndexById(getMultiFilterItems(), id);
                mMultiCaptureButton.setImageResource(item.mResId);
                AppSettings.writeMultiFilter(mActivity, index);

                // Loads the per-cell filter ids saved for this item id, falling back to the item's
                // default set.
                mDivisionFilterIds = AppSettings.readMultiFilterDivision(mActivity, id,
                        ScreenLayoutMenu.getDefaultMultiFilterSet(mCurrentItem) );

                // The preview only switches to this grid when the multi-filter tab is the one
                // showing.
                if (mIsMultiFilter) {
                    mPreviewController.setMultiFilter(mCurrentItem.mCol, mCurrentItem.mRow,
                            mDivisionFilterIds);
                }

            } else {
                int index = getItemIndexById(getMultiCaptureItems(), id);
                mMultiCaptureButton.setImageResource(item.mResId);
                AppSettings.writeMultiCapture(mActivity, index);
                if (!mIsMultiFilter) {
                    mPreviewController.setMultiFrame(mCurrentItem.mCol,
                            mCurrentItem.mRow);
                }
            }
        }

        if (mListener != null) {
            // The ratio is reported as 4/3 only for Ratio_4to3; every other ratio value is
            // reported as 1.
            mListener.onScreenLayoutChanged(mCurrentItem.mId, mCurrentItem.mCol, mCurrentItem.mRow,
                    mCurrentItem.mRatio == ScreenLayoutUtil.ScreenLayout.Ratio_4to3 ? 4f / 3f : 1f,
                    mCurrentItem.mIsMultiFilter, selectedByUser);
        }

        // The at-once button appears only for a multi-capture item with more than one cell, and
        // the hint is considered only when the user made the choice.
        if (!mCurrentItem.mIsMultiFilter && mCurrentItem.mCol * mCurrentItem.mRow > 1) {
            showCaptureAtOnceButton(true);
            if (selectedByUser) {
                showMessageBoxIfNeeded();
            }
        } else {
            showCaptureAtOnceButton(false);
        }
    }

    @Override
    public void onUpdateMenu(ImageMenuView view) {
    }

    /**
     * One listener serves both tabs and the menu button, and tells them apart by view id.
     */
    private View.OnClickListener mOnMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                // Switching tabs saves the choice, reselects the saved item in that container and
                // scrolls to it. The reselection may reach onMenuChanged, which is why
                // mIsMultiFilter is set first.
                case com.selfiepro.instabeauty.R.id.tab_multicapture:
                    mMultiCaptureContainer.setVisibility(View.VISIBLE);
                    mMultiFilterContainer.setVisibility(View.INVISIBLE);
                    mIsMultiFilter = false;
                    AppSettings.writeMultiFilterSelected(mActivity, mIsMultiFilter);
                    ImageMenuView view = mMultiCaptureContainer.selectItem(
                            AppSettings.readMultiCapture(mActivity));
                    mMultiCaptureContainer.scrollTo(view);
                    updateTabButtons();
                    break;

                case com.selfiepro.instabeauty.R.id.tab_multifilter:
                    mMultiCaptureContainer.setVisibility(View.INVISIBLE);
                    mMultiFilterContainer.setVisibility(View.VISIBLE);
                    mIsMultiFilter = true;
                    AppSettings.writeMultiFilterSelected(mActivity, mIsMultiFilter);
                    view = mMultiFilterContainer.selectItem(
                            AppSettings.readMultiFilter(mActivity));
                    mMultiFilterContainer.scrollTo(view);
                    updateTabButtons();
                    break;

                default:
                    // The menu button is matched here; other ids do nothing.
                    if (id == R.id.multi_capture_button) {
                        showSubMenu(true);
                    }
                    break;
            }
        }
    };

    /**
     * Each tab's selected state mirrors mIsMultiFilter, so exactly one tab is highlighted.
     */
    public void updateTabButtons() {
        if (mIsMultiFilter) {
            mMultiCaptureTab.setSelected(false);
            mMultiFilterTab.setSelected(true);
        } else {
            mMultiCaptureTab.setSelected(true);
            mMultiFilterTab.setSelected(false);
        }
    }

    /**
     * Refreshes the icons in each container that has been bound.
     */
    @Override
    protected void onUpdateMenuIcons() {
        if (mMultiCaptureContainer != null) {
            mMultiCaptureContainer.updateMenuIcons();
        }

        if (mMultiFilterContainer != null) {
            mMultiFilterContainer.updateMenuIcons();
        }
    }
}
