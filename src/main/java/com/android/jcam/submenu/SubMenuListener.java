/*
 * Groups the callbacks through which submenus report to the camera screen: item choices and icon
 * refreshes, grid layout changes, filter changes, capture requests and message boxes.
 */
package com.android.jcam.submenu;

import com.android.jcam.ui.ImageMenuView;
import com.selfiepro.instabeauty.submenu.ImageMenuItem;

public class SubMenuListener {
    public interface OnSubMenuListener {
        /**
         * selectedByUser is true for a tap and false for a selection made from code, as
         * SubMenuContainer passes it.
         */
        void onMenuChanged(ImageMenuView view, ImageMenuItem item, boolean selectedByUser);

        void onUpdateMenu(ImageMenuView view);
    }

    public interface OnScreenLayoutListener {
        void onScreenLayoutChanged(int id, int col, int row, float ratio, boolean isMultiFilter,
                                   boolean selectedByUser);

        void onMultiCaptureTypeChanged(boolean atOnce);
    }

    public interface OnFilterChangedListener {
        void onFilterChanged(int id, String name, int division);
    }

    public interface OnTakePictureListener {
        void onTakePicture();
    }

    public interface OnShowMessageBoxListener {
        void showMessageBox(int messageResId, int height);
    }
}
