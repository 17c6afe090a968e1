package com.selfiepro.instabeauty.utils;

import android.content.Context;
import android.os.Process;

import java.util.Locale;

public class AppUtil {
    /** Share of the maximum Java heap in use above which the process is ended. */
    private static final float LOW_MEMORY_RATE = 0.9f;

    /**
     * Ends the app's own process when the Java heap is nearly used up, so that the next start
     * begins with a fresh heap.
     */
    public static void processKillLowMemory() {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        if (used > runtime.maxMemory() * LOW_MEMORY_RATE) {
            Process.killProcess(Process.myPid());
        }
    }

    public static boolean isKorean(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return Locale.KOREAN.getLanguage().equals(locale.getLanguage());
    }
}
