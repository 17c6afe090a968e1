/*
 * Stores whether the low-memory warning applies under KEY_WARNING_LOW_MEMORY in the default shared
 * preferences; apply writes asynchronously.
 */
package com.selfiepro.instabeauty.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class AppContants {
    public static final String KEY_WARNING_LOW_MEMORY = "warning_low_memory";

    public static void setWarningLowMemory(Context context, boolean warning) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_WARNING_LOW_MEMORY, warning).apply();
    }
}
