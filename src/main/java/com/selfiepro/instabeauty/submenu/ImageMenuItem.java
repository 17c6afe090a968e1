package com.selfiepro.instabeauty.submenu;

import android.content.Context;

/** A submenu item: its id, its icon and its name. */
public class ImageMenuItem {
    public final int mId;
    public final int mResId;
    private final int mNameResId;

    public ImageMenuItem(int id, int resId, int nameResId) {
        mId = id;
        mResId = resId;
        mNameResId = nameResId;
    }

    public String getName(Context context) {
        return context.getString(mNameResId);
    }
}
