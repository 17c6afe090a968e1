/*
 * Maps each RequestPermission to the Android permissions it needs and asks for them. Before
 * asking, an optional rationale dialog may be shown. Each manager gets the request code 100 plus
 * the enum ordinal, so CAMERA uses 100 and EXTERNAL_STORAGE 101. checkRequiredPermissions either
 * reports a grant at once or starts a request. The hosting activity must pass its
 * onRequestPermissionsResult on, where results with another code are ignored and the outcome is
 * reported to the listener.
 */
package com.android.jcam;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for the Android permissions one RequestPermission needs, with an optional rationale
 * dialog, and reports the result once to its listener.
 */
public class PermissionManager {
    public enum RequestPermission {
        CAMERA(Manifest.permission.CAMERA),
        /**
         * Chosen once, when the enum is initialized: API 33 and later ask for READ_MEDIA_IMAGES,
         * earlier ones for WRITE_EXTERNAL_STORAGE.
         */
        EXTERNAL_STORAGE(Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE);

        private final String[] mPermissions;

        RequestPermission(String... permissions) {
            mPermissions = permissions;
        }
    }

    public interface PermissionResultListener {
        void onRequestPermissionResult(int requestCode, RequestPermission requestPermission, boolean granted);
    }

    private static final int REQUEST_CODE_BASE = 100;

    private final Activity mActivity;
    private final RequestPermission mRequestPermission;
    private final PermissionResultListener mListener;
    private final int mRequestCode;
    /**
     * 0 means no rationale dialog.
     */
    private int mRationaleMessageResId = 0;

    public PermissionManager(Activity activity, RequestPermission requestPermission,
                             PermissionResultListener listener) {
        mActivity = activity;
        mRequestPermission = requestPermission;
        mListener = listener;
        mRequestCode = REQUEST_CODE_BASE + requestPermission.ordinal();
    }

    public void needRationaleMessage(int messageResId) {
        mRationaleMessageResId = messageResId;
    }

    /** Reports true at once when everything is granted; otherwise asks, maybe after the rationale. */
    public boolean checkRequiredPermissions() {
        boolean granted = true;
        boolean rationale = false;
        // Any missing permission clears granted. rationale becomes true if any missing one should
        // be explained.
        for (String permission : mRequestPermission.mPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission);
            }
        }

        if (granted) {
            mListener.onRequestPermissionResult(mRequestCode, mRequestPermission, true);
        } else if (rationale && mRationaleMessageResId != 0) {
            new AlertDialog.Builder(mActivity)
                    .setMessage(mRationaleMessageResId)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mListener.onRequestPermissionResult(mRequestCode, mRequestPermission, false);
                        }
                    })
                    .show();
        } else {
            // Without a rationale or a message, the system request starts directly.
            requestPermissions();
        }
        // false means the answer comes later through the listener.
        return granted;
    }

    private void requestPermissions() {
        ActivityCompat.requestPermissions(mActivity, mRequestPermission.mPermissions, mRequestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mRequestCode) {
            return;
        }
        // An empty result, which Android delivers when the request is interrupted, counts as
        // denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        mListener.onRequestPermissionResult(requestCode, mRequestPermission, granted);
    }
}
