package com.selfiepro.instabeauty.utils;

import android.os.Build;

public class ApiHelper {
    /** The video screen runs from Lollipop on. */
    public static final boolean SUPPORT_VIDEO_RECORDING =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
}
