/*
 * Shows the camera preview through a GL surface that redraws only when asked, and turns each
 * shutter request into a saved JPEG. The camera opens only once two things are true: the
 * permission is granted and the renderer has handed over its SurfaceTexture. Whichever of those
 * arrives last actually opens it, and each camera frame then requests one render. A shot is read
 * back on the GL thread, flipped, and passed to the UI thread. There it is saved at once, or, in a
 * multi-capture layout, painted into one cell of a grid bitmap that is saved when every cell is
 * filled.
 */
package com.android.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.android.jcam.PermissionActivity;
import com.android.jcam.PermissionManager;
import com.android.jcam.gl.GLPreviewRenderer;
import com.android.jcam.submenu.FilterController;
import com.android.jcam.submenu.PreviewController;
import com.android.jcam.submenu.ScreenLayoutController;
import com.android.jcam.submenu.SubMenuListener;
import com.android.jcam.util.ScreenLayoutUtil;
import com.selfiepro.instabeauty.R;
import com.selfiepro.jimage.gl.GLFilterRenderer;
import com.selfiepro.jimage.gl.GLFrameBuffer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The camera screen: the preview drawn by GLPreviewRenderer, the screen-layout submenu and
 * shooting. The "camera_selfie" extra starts it with the front camera.
 */
public class CameraActivity extends Activity implements GLPreviewRenderer.OnSurfaceTextureUpdatedListener,
        SubMenuListener.OnScreenLayoutListener, SubMenuListener.OnFilterChangedListener,
        SubMenuListener.OnTakePictureListener, SubMenuListener.OnShowMessageBoxListener {
    private static final String TAG = "CameraActivity";
    private static final int REQ_CODE_CAMERA_PERMISSION = 1;
    /**
     * Given to drawFrames, together with white, when a multi-capture grid is finished.
     */
    private static final float FRAME_WIDTH = 6f;

    private GLSurfaceView mPreviewView;
    private GLPreviewRenderer mRenderer;
    private PreviewController mPreviewController;
    private ScreenLayoutController mScreenLayoutController;
    /**
     * onSurfaceTextureAvailable posts to the UI thread to open the camera, so it is not assumed to
     * run there. volatile makes its write visible to openCamera on the UI thread.
     */
    private volatile SurfaceTexture mSurfaceTexture;
    private Camera mCamera;
    /**
     * Set by onMultiCaptureTypeChanged. When true, each shot of an unfinished grid immediately
     * requests the next shot.
     */
    private boolean mAtOnce = false;
    /**
     * The grid being filled, or null when no grid is in progress. mShotCount is the index of the
     * next cell to fill.
     */
    private Bitmap mMultiCaptureBitmap;
    private int mShotCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_activity);

        GLFilterRenderer filterRenderer = new GLFilterRenderer();
        // The activity is passed as the listener, so the renderer reports its SurfaceTexture back
        // here.
        mRenderer = new GLPreviewRenderer(this, filterRenderer, this);
        mPreviewView = findViewById(R.id.preview);
        mPreviewView.setEGLContextClientVersion(2);
        mPreviewView.setRenderer(mRenderer);
        // A frame is drawn only when requestRender is called, which the frame-available listener
        // does once per camera frame.
        mPreviewView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        mPreviewController = new PreviewController(mRenderer, filterRenderer);
        mScreenLayoutController = new ScreenLayoutController(this, findViewById(android.R.id.content),
                mPreviewController);
        mScreenLayoutController.setFilterController(new FilterController());
        mScreenLayoutController.setScreenLayoutListener(this);
        mScreenLayoutController.setOnFilterChangedListener(this);
        mScreenLayoutController.setOnTakePictureListener(this);
        mScreenLayoutController.setOnShowMessageBoxListener(this);
        // Listeners are set before this call, so any callback made while initializing already
        // reaches this activity.
        mScreenLayoutController.initialize();

        final GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the touch, so the view keeps delivering the gesture;
                // without it onFling would never be reached.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return mScreenLayoutController.onFling(mPreviewView, e1, e2, velocityX, velocityY);
            }
        });
        mPreviewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });

        // Without the permission, PermissionActivity asks for it and onActivityResult opens the
        // camera. With it, the camera opens when the surface arrives.
        if (!hasCameraPermission()) {
            PermissionActivity.startActivityForResult(this, PermissionManager.RequestPermission.CAMERA,
                    REQ_CODE_CAMERA_PERMISSION);
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On success openCamera is tried, but it returns early if the surface is not ready yet,
        // and the surface's arrival opens the camera instead. Any other result closes the screen.
        if (requestCode == REQ_CODE_CAMERA_PERMISSION) {
            if (resultCode == RESULT_OK) {
                openCamera();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPreviewView.onResume();
    }

    @Override
    protected void onPause() {
        // The GL context goes with the pause; the next surface brings a new SurfaceTexture.
        mSurfaceTexture = null;
        // The renderer is told the preview stopped before the camera is released. The next open
        // happens only after resume brings a new surface.
        mRenderer.onPreviewStarted(false);
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        mPreviewView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mRenderer.destroy();
        super.onDestroy();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Each new SurfaceTexture gets its own listener. GLSurfaceView.requestRender may be called
        // from any thread, so the callback thread does not matter.
        surface.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                mPreviewView.requestRender();
            }
        });
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The texture is stored first so that the posted openCamera finds it.
        mSurfaceTexture = surface;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openCamera();
            }
        });
    }

    private void openCamera() {
        // The camera opens at most once while mCamera is held, and only with both a texture and
        // the permission. Both paths call this, so only the later one passes.
        if (mCamera != null || mSurfaceTexture == null || !hasCameraPermission()) {
            return;
        }
        // The "camera_selfie" extra picks front over back.
        int facing = getIntent().getBooleanExtra("camera_selfie", false)
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = 0;
        // The first camera with that facing wins; if none matches, cameraId stays 0. Example: back
        // at 0 and front at 1, with selfie set, gives 1.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        // Read again because, when nothing matched, the loop leaves info describing the last
        // camera rather than camera 0.
        Camera.getCameraInfo(cameraId, info);

        try {
            mCamera = Camera.open(cameraId);
            Camera.Parameters parameters = mCamera.getParameters();
            // GLCameraFrame crops for a 4:3 image: take the largest 4:3 preview size.
            Camera.Size size = null;
            for (Camera.Size s : parameters.getSupportedPreviewSizes()) {
                // 4:3 means width*3 equals height*4. Example: 1440x1080 gives 4320 on both sides,
                // and among such sizes the widest wins.
                if (s.width * 3 == s.height * 4 && (size == null || s.width > size.width)) {
                    size = s;
                }
            }
            // Without any 4:3 size, the camera's current preview size is kept.
            if (size == null) {
                size = parameters.getPreviewSize();
            }
            parameters.setPreviewSize(size.width, size.height);
            mCamera.setParameters(parameters);

            // getRotation returns 0 to 3, so this gives 0, 90, 180 or 270.
            int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
            // Front cameras are mirrored, so their angle is reversed. Example: front at 270 with
            // rotation 0 gives (360-270)%360 = 90; back at 90 with rotation 0 gives 90.
            int orientation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - (info.orientation + degrees) % 360) % 360
                    : (info.orientation - degrees + 360) % 360;
            mCamera.setDisplayOrientation(orientation);
            mRenderer.setDisplayOrientation(orientation);
            // At 90 or 270 the size is swapped so the controller gets it as shown on screen.
            // Example: 1440x1080 at 90 becomes 1080x1440.
            if (orientation % 180 == 0) {
                mPreviewController.setPreviewSize(size.width, size.height);
            } else {
                mPreviewController.setPreviewSize(size.height, size.width);
            }

            // The texture must be attached before startPreview, and the renderer is told only
            // after the start succeeded.
            mCamera.setPreviewTexture(mSurfaceTexture);
            mCamera.startPreview();
            mRenderer.onPreviewStarted(true);
        } catch (IOException | RuntimeException e) {
            // Any failure while opening or configuring is logged and the screen stays without a
            // preview.
            Log.e(TAG, "could not start the camera", e);
        }
    }

    @Override
    public void onTakePicture() {
        // The readback needs the GL context, so it runs on the GL thread; the result goes back to
        // the UI thread. A null frame drops the shot without any callback.
        mPreviewView.queueEvent(new Runnable() {
            @Override
            public void run() {
                final Bitmap shot = readCaptureFrame();
                if (shot != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onPictureTaken(shot);
                        }
                    });
                }
            }
        });
    }

    /** Runs on the GL thread. */
    private Bitmap readCaptureFrame() {
        synchronized (mRenderer) {
            GLFrameBuffer frame = mRenderer.getCaptureFrame();
            if (frame == null || !frame.isValid()) {
                return null;
            }
            int width = frame.getWidth();
            int height = frame.getHeight();
            // Four bytes per RGBA pixel. Example: 1080x1440 needs 6,220,800 bytes.
            ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
            frame.bind();
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The RGBA bytes go straight into the ARGB_8888 bitmap, whose in-memory byte order is
            // RGBA.
            bitmap.copyPixelsFromBuffer(pixels);
            // GL rows start at the bottom.
            Matrix flip = new Matrix();
            flip.preScale(1f, -1f);
            // createBitmap with the matrix returns a flipped copy, and the unflipped bitmap is no
            // longer referenced.
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, flip, false);
        }
    }

    /** A multi-capture layout fills its grid one cell per shot and saves it when full. */
    private void onPictureTaken(Bitmap shot) {
        // A single-cell layout saves each shot as it comes.
        if (!mScreenLayoutController.isMultiCapture()) {
            savePicture(shot);
            return;
        }
        int row = mScreenLayoutController.getMultiCaptureRow();
        int col = mScreenLayoutController.getMultiCaptureCol();
        // The first shot of a grid creates a canvas of the shot's size and starts counting from
        // cell 0.
        if (mMultiCaptureBitmap == null) {
            mMultiCaptureBitmap = Bitmap.createBitmap(shot.getWidth(), shot.getHeight(), Bitmap.Config.ARGB_8888);
            mShotCount = 0;
        }
        // makeDivisionRect splits the canvas into col by row cells. The shot is scaled whole into
        // the cell at mShotCount.
        Rect[] cells = ScreenLayoutUtil.makeDivisionRect(new Rect(0, 0, mMultiCaptureBitmap.getWidth(),
                mMultiCaptureBitmap.getHeight()), col, row, false);
        new Canvas(mMultiCaptureBitmap).drawBitmap(shot, null, cells[mShotCount], null);

        // Example: a 2x2 grid is finished when the count reaches 4. Until then, at-once mode fires
        // the next shot, and otherwise the next shutter press is awaited.
        if (++mShotCount < row * col) {
            if (mAtOnce) {
                onTakePicture();
            }
            return;
        }
        // After framing and saving, the reference is cleared so the next shot starts a new grid.
        ScreenLayoutController.drawFrames(mMultiCaptureBitmap, row, col, Color.WHITE, FRAME_WIDTH);
        savePicture(mMultiCaptureBitmap);
        mMultiCaptureBitmap = null;
    }

    private void savePicture(Bitmap picture) {
        try {
            // createTempFile gives a unique IMG_…jpg name in the app's external pictures folder.
            // The stream is closed by try-with-resources, and JPEG quality is 95.
            File file = File.createTempFile("IMG_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            try (OutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        } catch (IOException e) {
            Log.e(TAG, "could not save the picture", e);
        }
    }

    @Override
    public void onScreenLayoutChanged(int id, int col, int row, float ratio, boolean isMultiFilter,
                                      boolean selectedByUser) {
        // Changing the layout discards a half-filled grid.
        mMultiCaptureBitmap = null;
    }

    @Override
    public void onMultiCaptureTypeChanged(boolean atOnce) {
        mAtOnce = atOnce;
    }

    @Override
    public void onFilterChanged(int id, String name, int division) {
        Toast.makeText(this, name, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMessageBox(int messageResId, int height) {
        Toast toast = Toast.makeText(this, messageResId, Toast.LENGTH_LONG);
        // height is used as the toast's upward offset from the bottom edge.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
        toast.show();
    }
}
