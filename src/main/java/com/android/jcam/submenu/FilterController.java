/*
 * Lists the five filters as menu items whose ids are GLFilterRenderer filter constants, each with
 * resource 0 and a name string. Index lookup by id is delegated to SubMenuController.
 */
package com.android.jcam.submenu;

import com.selfiepro.instabeauty.R;
import com.selfiepro.instabeauty.submenu.ImageMenuItem;
import com.selfiepro.jimage.gl.GLFilterRenderer;

/** The filters GLFilterRenderer knows, as menu items. */
public class FilterController {
    private static final ImageMenuItem[] ITEMS = {
            new ImageMenuItem(GLFilterRenderer.FILTER_ORIGINAL, 0, R.string.filter_original),
            new ImageMenuItem(GLFilterRenderer.FILTER_MONO, 0, R.string.filter_mono),
            new ImageMenuItem(GLFilterRenderer.FILTER_SEPIA, 0, R.string.filter_sepia),
            new ImageMenuItem(GLFilterRenderer.FILTER_COOL, 0, R.string.filter_cool),
            new ImageMenuItem(GLFilterRenderer.FILTER_WARM, 0, R.string.filter_warm),
    };

    public ImageMenuItem[] getItems() {
        // The shared static array itself is returned, so changing it affects every caller.
        return ITEMS;
    }

    public int getItemIndexById(int id) {
        return SubMenuController.getItemIndexById(ITEMS, id);
    }
}
