/*
 * Robolectric tests in native graphics mode for the camera screen opened from the launcher menu.
 * addCameras registers two shadow cameras and can grant the camera permission. openFromMenu clicks
 * a menu button and builds the camera screen from the intent it started. It then drives the GL
 * preview renderer by hand: surface created, size set, one frame drawn. pictures polls the app's
 * pictures folder and idles the main looper between checks, so it can wait for shots saved away
 * from the test thread. The static helpers are also used by the permission and screen layout
 * tests.
 */
package com.android.jcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.android.camera.CameraActivity;
import com.android.jcam.gl.GLPreviewRenderer;
import com.selfiepro.instabeauty.R;
import com.selfiepro.jimage.gl.GLMultiFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {
    /** A back and a front camera with 640x480 previews turned by 90 degrees. */
    static void addCameras(boolean granted) {
        // Facing 0 is the back camera and 1 the front. Each is registered under the id equal to
        // its facing, so id 0 is back and id 1 is front.
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(facing, info);
        }
        // Without the grant, the camera screen finds the permission missing and starts the
        // permission screen instead of opening a camera.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
    }

    /** Opens the camera screen with a menu button, then does the GL thread's start and a frame. */
    static CameraActivity openFromMenu(int button) {
        // startMenu is a later start, so the click lands on the menu and not on the guide.
        LauncherActivityTest.startMenu().findViewById(button).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        GLPreviewRenderer renderer = renderer(camera);
        // The renderer is called directly, with a 480 by 800 surface, because no GL thread runs
        // under the test.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 480, 800);
        // Runs main looper tasks queued so far before the first frame is drawn.
        LauncherActivityTest.idle(0);
        renderer.onDrawFrame(null);
        return camera;
    }

    static GLPreviewRenderer renderer(CameraActivity camera) {
        // mRenderer is a private field of the preview view, read by reflection.
        return ReflectionHelpers.getField(camera.findViewById(R.id.preview), "mRenderer");
    }

    static View item(CameraActivity camera, int container, int index) {
        // The container's first child is itself a group, and index picks one of its items.
        return ((ViewGroup) ((ViewGroup) camera.findViewById(container)).getChildAt(0)).getChildAt(index);
    }

    /** Waits for the shots that the GL thread takes, and returns the saved pictures. */
    static File[] pictures(CameraActivity camera, int count) throws InterruptedException {
        File folder = camera.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Polls at most 200 times at 10 ms each, about two seconds. The loop stops early once the
        // folder holds count files. Each pass also idles so main looper work can run.
        for (int i = 0; i < 200 && folder.list().length < count; i++) {
            Thread.sleep(10);
            LauncherActivityTest.idle(0);
        }
        // Runs whether or not count was reached, so the returned array may hold fewer or more
        // files than count.
        Thread.sleep(100);
        LauncherActivityTest.idle(0);
        return folder.listFiles();
    }

    @Test
    public void cameraButtonPreviewsBackCameraAndTapOnChosenLayoutSavesFrameSizedJpeg() throws Exception {
        addCameras(true);
        CameraActivity camera = openFromMenu(R.id.start);
        // Id 0 is the back camera, as registered by addCameras.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        Camera device = ReflectionHelpers.getField(camera, "mCamera");
        // The camera is read from the activity's private mCamera field.
        assertTrue(shadowOf(device).isPreviewing());

        item(camera, R.id.multicapture_container, 0).performClick();
        File[] saved = pictures(camera, 1);
        assertEquals(1, saved.length);
        // 480 wide by 640 high is the 640x480 preview turned by 90 degrees.
        assertEquals(480, ImageIO.read(saved[0]).getWidth());
        assertEquals(640, ImageIO.read(saved[0]).getHeight());
    }

    @Test
    public void selfieUsesFrontCamera() {
        addCameras(true);
        openFromMenu(R.id.submenuarrow);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void twoByTwoSavesOneGridAfterFourShotsOrAfterOneTapAtOnce() throws Exception {
        addCameras(true);
        CameraActivity camera = openFromMenu(R.id.start);
        // Index 3 of the capture grid is the two-by-two layout this test names.
        View twoByTwo = item(camera, R.id.multicapture_container, 3);
        twoByTwo.performClick();
        // A frame is drawn after the layout change so the renderer's multi frame exists before
        // mMultiFrame is read.
        renderer(camera).onDrawFrame(null);
        GLMultiFrame grid = ReflectionHelpers.getField(renderer(camera), "mMultiFrame");
        assertEquals(480, grid.getOutputFrame().getWidth());
        // The first tap only chose the layout. These three taps are shots one to three, so no grid
        // is saved yet.
        for (int shot = 0; shot < 3; shot++) {
            twoByTwo.performClick();
        }
        // With nothing saved, pictures waits its full two seconds before returning an empty
        // folder.
        assertEquals(0, pictures(camera, 1).length);
        twoByTwo.performClick();
        File[] saved = pictures(camera, 1);
        assertEquals(1, saved.length);
        assertEquals(640, ImageIO.read(saved[0]).getHeight());

        // With the at-once toggle on, one tap fills the whole grid, so a single tap adds the
        // second file.
        camera.findViewById(R.id.multi_capture_at_once).performClick();
        twoByTwo.performClick();
        assertEquals(2, pictures(camera, 2).length);
    }

    @Test
    public void withoutPermissionItAsksAndFinishesWhenRefused() {
        addCameras(false);
        CameraActivity camera = openFromMenu(R.id.start);
        Intent ask = shadowOf(camera).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        // Without the permission, no camera is opened.
        assertEquals(null, ReflectionHelpers.getField(camera, "mCamera"));

        // A canceled answer from the permission screen makes the camera screen finish.
        shadowOf(camera).receiveResult(ask, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void frameAfterRendererDestroyIsSkipped() {
        addCameras(true);
        GLPreviewRenderer renderer = renderer(openFromMenu(R.id.start));
        renderer.destroy();
        // The test passes if this frame, drawn after destroy, throws nothing.
        renderer.onDrawFrame(null);
    }
}
