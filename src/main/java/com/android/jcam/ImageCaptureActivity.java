package com.android.jcam;

import com.android.camera.CameraActivity;

/** The camera screen when another app asks for an image capture. */
public class ImageCaptureActivity extends CameraActivity {
}
