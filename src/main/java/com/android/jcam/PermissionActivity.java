/*
 * Requests one runtime permission chosen by the launching intent or, when none was asked for,
 * forwards the launch to an image-capture, photo-edit or camera screen. With a permission, a
 * PermissionManager is built in onCreate, checks on every onStart, receives the platform's
 * permission results and reports back through onRequestPermissionResult, which sets RESULT_OK or
 * RESULT_CANCELED and finishes. Without one, the intent's action and extras pick the target, after
 * a 300 ms delay for everything but image capture.
 */
package com.android.jcam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.android.camera.CameraActivity;
import com.android.gallery3d.filtershow.FilterShowActivity;
import com.facebook.adx.R;

public class PermissionActivity extends Activity implements PermissionManager.PermissionResultListener {
    private static final String TAG = "PermissionActivity";
    /**
     * Key for a serializable RequestPermission; the static starters put it in the intent and
     * onCreate reads it back.
     */
    public static final String KEY_REQUEST_PERMISSION = "request_permission";
    /**
     * When true, forwarding ends this activity with RESULT_OK instead of opening another screen.
     */
    public static final String KEY_FININISH_ACTIVITY = "finish_activity";

    /**
     * Request code for ImageCaptureActivity, whose result is handed back unchanged.
     */
    public static final int REQ_CODE_IMAGE_CAPTURE = 1000;
    /**
     * onActivityResult finishes the activity when a request with this code returns result code 1
     * and ignores any other code.
     */
    public static final int REQ_CODE_SHOW_APP_GUIDE = 1001;

    private boolean mNeedGuideShow = true;
    private PermissionManager.RequestPermission mRequestPermission;

    private PermissionManager mPermissionManager;

    public static void startActivity(Activity activity, PermissionManager.RequestPermission requestPermission) {
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra(KEY_REQUEST_PERMISSION, requestPermission);
        activity.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, PermissionManager.RequestPermission requestPermission, int requestCode) {
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra(KEY_REQUEST_PERMISSION, requestPermission);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.mediation_debugger_activity);

        // Null when the extra is missing, which selects the forwarding path below.
        mRequestPermission = (PermissionManager.RequestPermission) getIntent().getSerializableExtra(KEY_REQUEST_PERMISSION);

        if(mRequestPermission != null) {
            mPermissionManager = new PermissionManager(this, mRequestPermission, this);
            // Only CAMERA and EXTERNAL_STORAGE get a rationale message; any other value is
            // requested without one.
            if(mRequestPermission == PermissionManager.RequestPermission.CAMERA) {
                mPermissionManager.needRationaleMessage(com.android.camera2.R.string.permission_required_message);
            } else if(mRequestPermission == PermissionManager.RequestPermission.EXTERNAL_STORAGE) {
                mPermissionManager.needRationaleMessage(com.android.camera2.R.string.storage_permission_message);
            }
        } else {
            // Nothing to ask for, so the launch goes straight on to its screen.
            goToCamera();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so the check repeats after returning from another screen; the
        // manager is null on the forwarding path.
        if(mPermissionManager != null) {
            mPermissionManager.checkRequiredPermissions();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQ_CODE_SHOW_APP_GUIDE) {
            if(resultCode == 1) {
                finish();
            }
        } else if(requestCode == REQ_CODE_IMAGE_CAPTURE) {
            // Passes ImageCaptureActivity's result code and data unchanged to this activity's
            // caller.
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, PermissionManager.RequestPermission requestPermission, boolean granted) {
        // The grant maps straight to the result code; either way this activity finishes and leaves
        // the caller to act on it.
        if(granted) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the platform callback to the manager created in onCreate.
        mPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private boolean isFinishActivity() {
        return getIntent().getBooleanExtra(KEY_FININISH_ACTIVITY, false);
    }

    private boolean isImageCaptureIntent() {
        return MediaStore.ACTION_IMAGE_CAPTURE.equals(getIntent().getAction());
    }

    public boolean isShareAction() {
        String action = getIntent().getAction();
        // Case-insensitive match against ACTION_SEND or ACTION_EDIT; a null action matches
        // neither.
        return Intent.ACTION_SEND.equalsIgnoreCase(action)
                || Intent.ACTION_EDIT.equalsIgnoreCase(action);
    }

    private void goToCamera() {
        // Image capture starts at once; every other launch waits 300 ms on a Handler bound to the
        // main thread's looper.
        if(isImageCaptureIntent()){
            startCameraActivity();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startCameraActivity();
                }
            }, 300);
        }
    }

    private void startCameraActivity() {
        // Checks run in order: the finish flag wins over all, then image capture, then send or
        // edit, then the camera; only the capture branch keeps this activity open, waiting for the
        // result.
        if(isFinishActivity()) {
            setResult(RESULT_OK);
            finish();
        } else if(isImageCaptureIntent()) {
            Intent intent = new Intent(getApplicationContext(), ImageCaptureActivity.class);
            intent.setAction(getIntent().getAction());
            intent.putExtras(getIntent());
            startActivityForResult(intent, REQ_CODE_IMAGE_CAPTURE);
        } else if(isShareAction()) {
            // Copying the original intent carries its action, data and extras to the editor, and
            // NEW_TASK with CLEAR_TASK starts it in a fresh task.
            Intent intent = new Intent(getIntent());
            intent.setClass(this, FilterShowActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(getIntent());
            intent.setClass(this, CameraActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }
}
