/*
 * Robolectric tests for the launcher, the guide hand-off and the settings screen, with static
 * helpers the other test classes reuse. A first launcher start finishes and starts the guide. A
 * second start in the same test shows the menu, so startMenuController does the first start and
 * takes its started intent before building the second. idle advances the paused main looper by a
 * number of milliseconds and runs the tasks due by then. The tests cover the loading overlay, each
 * menu button's target and extras, the exit dialog, the start-with-camera switch and the
 * low-memory flag.
 */
package com.android.jcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.selfiepro.instabeauty.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    static LauncherActivity start(Intent intent) {
        // setup drives the activity through create, start, resume and visible, so its views exist
        // when it returns.
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
    }

    static Intent launcherIntent() {
        // The intent a home screen sends to launch the app.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class);
    }

    /** A launcher start after the first one, which ran the guide. */
    static ActivityController<LauncherActivity> startMenuController() {
        // The first start leaves the guide intent queued on its shadow. Taking it here keeps it
        // from being read as a later screen's intent.
        shadowOf(start(launcherIntent())).getNextStartedActivity();
        return Robolectric.buildActivity(LauncherActivity.class, launcherIntent()).setup();
    }

    static LauncherActivity startMenu() {
        return startMenuController().get();
    }

    static void idle(long millis) {
        // With duration 0 only tasks already due run. A larger value moves the clock, so delayed
        // posts of up to that many milliseconds run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void firstStartShowsGuideWhoseButtonOpensMenuWithoutOverlay() {
        LauncherActivity first = start(launcherIntent());
        // The first start finishes itself right after starting the guide.
        assertTrue(first.isFinishing());
        Intent guide = shadowOf(first).getNextStartedActivity();
        assertEquals(AppGuideActivity.class.getName(), guide.getComponent().getClassName());

        AppGuideActivity guideScreen = Robolectric.buildActivity(AppGuideActivity.class, guide).setup().get();
        guideScreen.findViewById(R.id.guide_start).performClick();
        assertTrue(guideScreen.isFinishing());
        // The menu is started from the intent that the guide button sent. This start shows no
        // overlay.
        LauncherActivity menu = start(shadowOf(guideScreen).getNextStartedActivity());
        assertFalse(menu.isFinishing());
        assertEquals(View.GONE, menu.findViewById(R.id.loading_screen).getVisibility());
    }

    @Test
    public void laterStartShowsOverlayUntilHalfSecondAfterBannerResult() {
        LauncherActivity menu = startMenu();
        View overlay = menu.findViewById(R.id.loading_screen);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        idle(0);
        // After idle(0) the banner has answered, but the overlay waits another half second.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        idle(500);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void tapHidesOverlay() {
        View overlay = startMenu().findViewById(R.id.loading_screen);
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        LauncherActivity menu = startMenu();
        // The selfie button is hidden, but performClick still runs its listener.
        assertEquals(View.GONE, menu.findViewById(R.id.submenuarrow).getVisibility());
        // The button and screen arrays are parallel: entry i pairs a button with the class it
        // should start.
        int[] buttons = {R.id.start, R.id.submit_area, R.id.submenuarrow, R.id.src_over,
                R.id.status_bar_latest_event_content, R.id.tag_unhandled_key_listeners};
        String[] screens = {"com.android.camera.CameraActivity", "com.android.camera2.CameraActivity",
                "com.android.camera.CameraActivity", "com.android.gallery3d.app.GalleryActivity",
                "com.android.gallery3d.app.GalleryActivity", AppSettings.class.getName()};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i], intent.getComponent().getClassName());
            // Only the selfie button sets camera_selfie, and only the editor button sets edit.
            // Every other button leaves both false.
            assertEquals(buttons[i] == R.id.submenuarrow, intent.getBooleanExtra("camera_selfie", false));
            assertEquals(buttons[i] == R.id.status_bar_latest_event_content, intent.getBooleanExtra("edit", false));
        }
        // This button starts no screen.
        menu.findViewById(R.id.src_in).performClick();
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void backShowsExitDialogWhoseExitFinishes() {
        LauncherActivity menu = startMenu();
        idle(2000);
        menu.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(menu.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets any work posted by the Exit click run before finishing is checked.
        idle(0);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void settingsSwitchMakesStartGoStraightToCamera() {
        AppSettings settings = Robolectric.buildActivity(AppSettings.class).setup().get();
        ListView rows = settings.getListView();
        idle(0);
        // The settings list has two rows, and the second uses setting_min_height as its minimum
        // height.
        assertEquals(2, rows.getChildCount());
        assertEquals(settings.getResources().getDimensionPixelSize(R.dimen.setting_min_height),
                rows.getChildAt(1).getMinimumHeight());
        // Clicking the first row turns start-with-camera on.
        shadowOf(rows).performItemClick(0);
        assertTrue(AppSettings.readStartWithCamera(settings));

        start(launcherIntent());
        // The first start used up the guide. This second start, with the switch on, goes straight
        // to the camera and finishes.
        LauncherActivity handOff = start(launcherIntent());
        assertTrue(handOff.isFinishing());
        Intent camera = shadowOf(handOff).getNextStartedActivity();
        assertEquals("com.android.camera.CameraActivity", camera.getComponent().getClassName());
        // The flags must be exactly these two, so the camera opens as a fresh task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, camera.getFlags());
    }

    @Test
    public void lowMemoryWarningIsRecorded() {
        LauncherActivity menu = startMenu();
        // onLowMemory records warning_low_memory as true in the default shared preferences.
        menu.onLowMemory();
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(menu)
                .getBoolean("warning_low_memory", false));
    }
}
