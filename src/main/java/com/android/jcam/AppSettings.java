/*
 * Settings screen built from the settings XML, plus static readers and writers over the default
 * SharedPreferences, which that screen also uses. Writes use apply, so later reads see the value
 * at once while the disk write happens later. Unset keys fall back to fixed defaults: false for
 * booleans, 0 for the menu indices, true for the new-item indicator and 3 for the message
 * countdown. Filter sets are stored per layout as comma-separated ids under a key built from a
 * prefix and the layout id.
 */
package com.android.jcam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.selfiepro.instabeauty.R;

/**
 * The settings screen, and the settings store over the default SharedPreferences that the
 * screen's preferences write to.
 */
public class AppSettings extends PreferenceActivity {
    private static final String KEY_START_WITH_CAMERA = "start_with_camera";
    private static final String KEY_APP_GUIDE_SHOWN = "app_guide_shown";
    private static final String KEY_MULTI_FILTER_SELECTED = "multi_filter_selected";
    private static final String KEY_MULTI_CAPTURE = "multi_capture";
    private static final String KEY_MULTI_FILTER = "multi_filter";
    private static final String KEY_MULTI_CAPTURE_AT_ONCE = "multi_capture_at_once";
    private static final String KEY_MULTI_AT_ONCE_NEW_INDICATOR = "multi_at_once_new_indicator";
    private static final String KEY_MULTI_CAPTURE_MESSAGE_COUNTDOWN = "multi_capture_message_countdown";
    /**
     * A prefix only: the full key appends the layout id, for example "multi_filter_division_10".
     */
    private static final String KEY_MULTI_FILTER_DIVISION = "multi_filter_division_";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }

    /**
     * The same store the preference screen writes to, so screen and code see the same values.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean readStartWithCamera(Context context) {
        return prefs(context).getBoolean(KEY_START_WITH_CAMERA, false);
    }

    /** Starts the app guide the first time only; returns true when it did. */
    public static boolean checkAndRunAppGuide(Activity activity) {
        if (prefs(activity).getBoolean(KEY_APP_GUIDE_SHOWN, false)) {
            return false;
        }
        // The flag is written before the guide starts, so the guide shows at most once even if it
        // is left early.
        prefs(activity).edit().putBoolean(KEY_APP_GUIDE_SHOWN, true).apply();
        activity.startActivity(new Intent(activity, AppGuideActivity.class));
        return true;
    }

    public static boolean readMultiFilterSelected(Context context) {
        return prefs(context).getBoolean(KEY_MULTI_FILTER_SELECTED, false);
    }

    public static void writeMultiFilterSelected(Context context, boolean selected) {
        prefs(context).edit().putBoolean(KEY_MULTI_FILTER_SELECTED, selected).apply();
    }

    public static int readMultiCapture(Context context) {
        // An index into a menu, 0 until written.
        return prefs(context).getInt(KEY_MULTI_CAPTURE, 0);
    }

    public static void writeMultiCapture(Context context, int index) {
        prefs(context).edit().putInt(KEY_MULTI_CAPTURE, index).apply();
    }

    public static int readMultiFilter(Context context) {
        return prefs(context).getInt(KEY_MULTI_FILTER, 0);
    }

    public static void writeMultiFilter(Context context, int index) {
        prefs(context).edit().putInt(KEY_MULTI_FILTER, index).apply();
    }

    public static boolean readMultiCaptureAtOnce(Context context) {
        return prefs(context).getBoolean(KEY_MULTI_CAPTURE_AT_ONCE, false);
    }

    public static void writeMultiCaptureAtOnce(Context context, boolean atOnce) {
        prefs(context).edit().putBoolean(KEY_MULTI_CAPTURE_AT_ONCE, atOnce).apply();
    }

    public static boolean readMultiAtOnceNewIndicator(Context context) {
        // true until something writes false.
        return prefs(context).getBoolean(KEY_MULTI_AT_ONCE_NEW_INDICATOR, true);
    }

    public static void writeMultiAtOnceNewIndicator(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_MULTI_AT_ONCE_NEW_INDICATOR, show).apply();
    }

    public static int readShowMultiCaptureMessageCountDown(Context context) {
        // Starts at 3 until written.
        return prefs(context).getInt(KEY_MULTI_CAPTURE_MESSAGE_COUNTDOWN, 3);
    }

    public static void writeShowMultiCaptureMessageCountDown(Context context, int countdown) {
        prefs(context).edit().putInt(KEY_MULTI_CAPTURE_MESSAGE_COUNTDOWN, countdown).apply();
    }

    /** One filter id per division of the layout, or the defaults when none were saved. */
    public static int[] readMultiFilterDivision(Context context, int layoutId, int[] defaults) {
        String saved = prefs(context).getString(KEY_MULTI_FILTER_DIVISION + layoutId, null);
        if (saved == null) {
            // With nothing saved, the caller's own array is returned as is.
            return defaults;
        }
        // Example: "3,0,1" parses to {3, 0, 1}.
        String[] values = saved.split(",");
        int[] filterIds = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            filterIds[i] = Integer.parseInt(values[i]);
        }
        return filterIds;
    }

    public static void writeMultiFilterDivision(Context context, int layoutId, int[] filterIds) {
        StringBuilder saved = new StringBuilder();
        for (int filterId : filterIds) {
            // A comma goes before every id except the first, so {3, 0, 1} becomes "3,0,1".
            saved.append(saved.length() == 0 ? "" : ",").append(filterId);
        }
        prefs(context).edit().putString(KEY_MULTI_FILTER_DIVISION + layoutId, saved.toString()).apply();
    }
}
