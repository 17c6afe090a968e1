/*
 * Robolectric tests for the permission screen. It is started with a
 * PermissionManager.RequestPermission extra and reports back to its caller through a result code.
 * askFromCamera gets the screen the way the app does, from the intent the camera screen starts
 * when the camera permission is missing. ask builds it directly for a chosen permission.
 * rationaleDue makes the package manager ask for a rationale, so a dialog shows before any request
 * is made. The tests cover the granted, denied, rationale OK and rationale cancel paths, a capture
 * result passed back, and an image capture intent forwarded to ImageCaptureActivity.
 */
package com.android.jcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import com.android.camera.CameraActivity;
import com.selfiepro.instabeauty.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    /** Starts the permission screen as the camera screen does when it lacks the camera permission. */
    private static PermissionActivity askFromCamera() {
        // addCameras(false) leaves the camera permission ungranted, so opening the camera starts
        // this screen.
        CameraActivityTest.addCameras(false);
        CameraActivity camera = CameraActivityTest.openFromMenu(R.id.start);
        // Building from the started intent keeps the extras the camera screen set.
        return Robolectric.buildActivity(PermissionActivity.class, shadowOf(camera).getNextStartedActivity()).setup().get();
    }

    private static PermissionActivity ask(PermissionManager.RequestPermission permission) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionActivity.class)
                .putExtra(PermissionActivity.KEY_REQUEST_PERMISSION, permission);
        return Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
    }

    private static void rationaleDue(String permission) {
        // Set on the shadow package manager for one permission only.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(permission, true);
    }

    @Test
    public void grantedReportsOkAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionActivity screen = ask(PermissionManager.RequestPermission.CAMERA);
        // Already granted: the screen finishes during setup with RESULT_OK and makes no request.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void deniedRequestReportsCanceled() {
        PermissionActivity screen = askFromCamera();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // An answer under a request code one higher than the real one is ignored, even if granted,
        // so the screen stays open.
        screen.onRequestPermissionsResult(request.requestCode + 1, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(false, screen.isFinishing());
        // The matching code with a denied result finishes with RESULT_CANCELED.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void rationaleShowsCameraMessageWhoseOkRequests() {
        rationaleDue(Manifest.permission.CAMERA);
        PermissionActivity screen = askFromCamera();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.permission_required_message), shadowOf(dialog).getMessage());
        // While the rationale is up, nothing has been requested yet. Only OK makes the request.
        assertEquals(null, shadowOf(screen).getLastRequestedPermission());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets work posted by the OK click run before the request is checked.
        LauncherActivityTest.idle(0);
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void storageRationaleShowsStorageMessageWhoseCancelReportsCanceled() {
        // The storage message appears when READ_MEDIA_IMAGES is flagged, so that is the permission
        // this screen checks for storage here.
        rationaleDue(Manifest.permission.READ_MEDIA_IMAGES);
        PermissionActivity screen = ask(PermissionManager.RequestPermission.EXTERNAL_STORAGE);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.storage_permission_message), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        LauncherActivityTest.idle(0);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void imageCaptureResultPassesThrough() {
        PermissionActivity screen = askFromCamera();
        Intent picture = new Intent();
        // A result under REQ_CODE_IMAGE_CAPTURE is passed straight back, and assertSame shows it
        // is the same Intent object.
        screen.onActivityResult(PermissionActivity.REQ_CODE_IMAGE_CAPTURE, Activity.RESULT_OK, picture);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertSame(picture, shadowOf(screen).getResultIntent());
    }

    @Test
    public void imageCaptureWithoutPermissionExtraOpensCaptureScreen() {
        // An image capture action with no KEY_REQUEST_PERMISSION extra.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .setClass(RuntimeEnvironment.getApplication(), PermissionActivity.class);
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        Intent capture = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageCaptureActivity.class.getName(), capture.getComponent().getClassName());
        // The capture screen receives the capture action unchanged.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
    }
}
