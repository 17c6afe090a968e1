/*
 * Defines the fixed layout items of the two tabs, each with an id, a drawable, an aspect ratio and
 * a grid size. Multi-capture items use ids 0 to 3 and multi-filter items ids 10 and 11. It also
 * builds the starting filter set for a multi-filter layout.
 */
package com.android.jcam.submenu;

import com.android.jcam.util.ScreenLayoutUtil.ScreenLayout;
import com.selfiepro.instabeauty.R;
import com.selfiepro.instabeauty.submenu.ImageMenuItem;
import com.selfiepro.jimage.gl.GLFilterRenderer;

/** The screen layouts of the multi-capture and multi-filter tabs. */
public class ScreenLayoutMenu {
    /**
     * The inherited text resource is 0, and mIsMultiFilter tells which tab the item belongs to.
     */
    public static class ScreenLayoutItem extends ImageMenuItem {
        public final ScreenLayout mRatio;
        public final int mCol;
        public final int mRow;
        public final boolean mIsMultiFilter;

        ScreenLayoutItem(int id, int resId, ScreenLayout ratio, int col, int row, boolean isMultiFilter) {
            super(id, resId, 0);
            mRatio = ratio;
            mCol = col;
            mRow = row;
            mIsMultiFilter = isMultiFilter;
        }
    }

    public static final ScreenLayoutItem[] MULTICAPTURE_ITEMS = {
            new ScreenLayoutItem(0, R.drawable.layout_1x1_4to3, ScreenLayout.Ratio_4to3, 1, 1, false),
            new ScreenLayoutItem(1, R.drawable.layout_1x1_1to1, ScreenLayout.Ratio_1to1, 1, 1, false),
            new ScreenLayoutItem(2, R.drawable.layout_2x1, ScreenLayout.Ratio_4to3, 2, 1, false),
            new ScreenLayoutItem(3, R.drawable.layout_2x2, ScreenLayout.Ratio_4to3, 2, 2, false),
    };

    public static final ScreenLayoutItem[] MULTIFILTER_ITEMS = {
            new ScreenLayoutItem(10, R.drawable.layout_filter_2x1, ScreenLayout.Ratio_4to3, 2, 1, true),
            new ScreenLayoutItem(11, R.drawable.layout_filter_2x2, ScreenLayout.Ratio_4to3, 2, 2, true),
    };

    /** One filter per division, each division a different filter. */
    public static int[] getDefaultMultiFilterSet(ScreenLayoutItem item) {
        // One entry per cell, cycling through FILTER_IDS. Example: 2x2 gives the first four ids,
        // but cells beyond the list's length repeat from its start.
        int[] filterIds = new int[item.mCol * item.mRow];
        for (int i = 0; i < filterIds.length; i++) {
            filterIds[i] = GLFilterRenderer.FILTER_IDS[i % GLFilterRenderer.FILTER_IDS.length];
        }
        return filterIds;
    }
}
