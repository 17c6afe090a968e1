package com.android.jcam.ads;

import android.content.Context;

import com.selfiepro.instabeauty.R;

public class AdUnit {
    public static String getLabelText(Context context) {
        return context.getString(R.string.ad_label);
    }
}
