package com.android.camera2;

import com.android.stub.StubActivity;

/** Stand-in for the video camera, a program apart from this app (see StubActivity). */
public class CameraActivity extends StubActivity {
    @Override
    protected String getScreenName() {
        return "Video camera";
    }
}
