/*
 * Robolectric tests in native graphics mode for the camera screen's layout submenu and its
 * controller. The tests open the camera through CameraActivityTest and switch between capture
 * layouts to check the toasts and the at-once toggle with its new indicator. They then build a
 * second camera screen to see the choices restored from AppSettings. The multi-filter test picks a
 * four-part filter grid, flings across one division and reads the renderer's pending filter ids by
 * reflection. The last test calls the static frame drawing directly on a bitmap.
 */
package com.android.jcam;

import static com.android.jcam.CameraActivityTest.item;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ToggleButton;

import com.android.camera.CameraActivity;
import com.android.jcam.submenu.ScreenLayoutController;
import com.selfiepro.instabeauty.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenLayoutControllerTest {
    @Test
    public void multiCaptureGridShowsAtOnceToggleAndThreeMessagesAndIsRestored() {
        CameraActivityTest.addCameras(true);
        CameraActivity camera = CameraActivityTest.openFromMenu(R.id.start);
        View submenu = camera.findViewById(R.id.submenu_screenlayout);
        // Opens the layout submenu.
        camera.findViewById(R.id.multi_capture_button).performClick();
        assertEquals(View.VISIBLE, submenu.getVisibility());

        // Four rounds of two-by-two then single layout. The two-by-two pick happens four times but
        // shows only three toasts.
        for (int i = 0; i < 4; i++) {
            item(camera, R.id.multicapture_container, 3).performClick();
            // Runs work posted by the two-by-two pick before switching back.
            LauncherActivityTest.idle(0);
            item(camera, R.id.multicapture_container, 0).performClick();
        }
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(camera.getString(R.string.message_box_multi_capture_at_once), ShadowToast.getTextOfLatestToast());

        item(camera, R.id.multicapture_container, 3).performClick();
        // The saved value is the item index, 3 for the two-by-two layout.
        assertEquals(3, AppSettings.readMultiCapture(camera));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.multi_capture_at_once_container).getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.indi_new_multi_capture_at_once).getVisibility());
        camera.findViewById(R.id.multi_capture_at_once).performClick();
        assertTrue(AppSettings.readMultiCaptureAtOnce(camera));
        // Turning the toggle on also clears the new indicator flag.
        assertEquals(false, AppSettings.readMultiAtOnceNewIndicator(camera));
        camera.findViewById(R.id.submenu_close).performClick();
        assertEquals(View.GONE, submenu.getVisibility());

        // Built without an intent, this second screen restores the layout, toggle and indicator
        // from the saved settings alone.
        CameraActivity again = Robolectric.buildActivity(CameraActivity.class).setup().get();
        assertTrue(item(again, R.id.multicapture_container, 3).isSelected());
        assertTrue(((ToggleButton) again.findViewById(R.id.multi_capture_at_once)).isChecked());
        assertEquals(View.GONE, again.findViewById(R.id.indi_new_multi_capture_at_once).getVisibility());
    }

    @Test
    public void multiFilterGridSetsFourFiltersAndFlingChangesTheTouchedDivision() {
        CameraActivityTest.addCameras(true);
        CameraActivity camera = CameraActivityTest.openFromMenu(R.id.start);
        camera.findViewById(R.id.tab_multifilter).performClick();
        assertTrue(AppSettings.readMultiFilterSelected(camera));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.multifilter_container).getVisibility());
        item(camera, R.id.multifilter_container, 1).performClick();
        Object filters = ReflectionHelpers.getField(CameraActivityTest.renderer(camera), "mFilterRenderer");
        // Item 1 of the filter grid gives one filter per division, ids 0 to 3 in division order.
        assertArrayEquals(new int[] {0, 1, 2, 3}, ReflectionHelpers.getField(filters, "mPendingFilterIds"));

        // A leftward fling that starts in the bottom-right division.
        View preview = camera.findViewById(R.id.preview);
        // 75% across and 75% down lies in the bottom-right division, the last of four.
        float x = preview.getWidth() * 0.75f;
        float y = preview.getHeight() * 0.75f;
        long t = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger moves 60 and then 120 pixels left within 20 ms.
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - 60, y, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x - 120, y, 0));
        // Only the touched division changes, from filter 3 to filter 4. The other three keep their
        // ids.
        assertArrayEquals(new int[] {0, 1, 2, 4}, ReflectionHelpers.getField(filters, "mPendingFilterIds"));
        // The changed ids are also saved to settings, not only pending in the renderer.
        assertArrayEquals(new int[] {0, 1, 2, 4}, AppSettings.readMultiFilterDivision(camera, 11, null));
        // The toast names the new filter.
        assertEquals(camera.getString(R.string.filter_warm), ShadowToast.getTextOfLatestToast());

        ScreenLayoutController controller = ReflectionHelpers.getField(camera, "mScreenLayoutController");
        // In a 100 by 200 area, (75, 50) is in the right column and top row, giving 1. (25, 150)
        // is in the left column and bottom row, giving 2. (150, 50) is past the width, giving -1.
        assertEquals(1, controller.getDivisionIndexByPoint(100, 200, 75, 50));
        assertEquals(2, controller.getDivisionIndexByPoint(100, 200, 25, 150));
        assertEquals(-1, controller.getDivisionIndexByPoint(100, 200, 150, 50));
    }

    @Test
    public void drawFramesDrawsGridLinesOnPicture() {
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // Draws a two-by-two grid in red with width 4. Pixels on the middle lines and on the outer
        // edge turn red, while (25, 25) inside a cell stays 0, the blank bitmap value.
        ScreenLayoutController.drawFrames(picture, 2, 2, Color.RED, 4);
        assertEquals(Color.RED, picture.getPixel(50, 25));
        assertEquals(Color.RED, picture.getPixel(25, 50));
        assertEquals(Color.RED, picture.getPixel(1, 25));
        assertEquals(0, picture.getPixel(25, 25));
    }
}
