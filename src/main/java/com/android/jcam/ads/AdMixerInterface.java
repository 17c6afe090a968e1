package com.android.jcam.ads;

public interface AdMixerInterface {
    void onResume();

    void onPause();

    void onDestroy();

    void load(int delayMillis);

    /** Returns true when the exit dialog is shown and consumes Back. */
    boolean showExitDialog();
}
