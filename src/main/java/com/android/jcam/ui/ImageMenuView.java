/*
 * Holds the ImageMenuItem it shows, so a click listener can get back from the view to its item and
 * the item's icon.
 */
package com.android.jcam.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selfiepro.instabeauty.submenu.ImageMenuItem;

/** A submenu item's view; its background shows the selected state. */
public class ImageMenuView extends ImageView {
    /**
     * Null until setItem runs; getItem returns null before then.
     */
    private ImageMenuItem mItem;

    public ImageMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItem(ImageMenuItem item) {
        mItem = item;
        setImageResource(item.mResId);
    }

    public ImageMenuItem getItem() {
        return mItem;
    }
}
