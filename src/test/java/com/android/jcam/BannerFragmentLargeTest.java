/*
 * Robolectric tests of the menu's large banner. Each test starts the launcher menu and reads the
 * log lines under the tag "BannerFragmentLarge" to learn which ad networks answered and in what
 * order. It then moves the main looper clock to see when a pause and resume brings a new round of
 * loads. One test shadows StoreInfo so the app is not taken for a Play store install. Another
 * clears the active network.
 */
package com.android.jcam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.selfiepro.StoreInfo;
import com.selfiepro.instabeauty.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The ads package is instrumented so that its clock follows the main looper's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.android.jcam.ads")
public class BannerFragmentLargeTest {
    @Implements(StoreInfo.class)
    public static class OtherStore {
        @Implementation
        public static boolean isPlayStore() {
            return false;
        }
    }

    private static ActivityController<LauncherActivity> startMenu() {
        ActivityController<LauncherActivity> menu = LauncherActivityTest.startMenuController();
        // idle(0) runs the tasks already due without moving the clock, so loads posted during
        // setup answer before results() is read.
        LauncherActivityTest.idle(0);
        return menu;
    }

    /** The networks the banner heard from, in order. */
    private static List<String> results() {
        List<String> results = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BannerFragmentLarge")) {
            // Keeps the text before " error". For example, "onLoadFailed, Facebook, error ..."
            // becomes "onLoadFailed, Facebook,", while "onLoaded, Cauly" stays whole.
            results.add(item.msg.split(" error")[0]);
        }
        return results;
    }

    /** Resumes the menu after the given seconds and returns how many results that brought. */
    private static int resumeAfter(ActivityController<LauncherActivity> menu, int seconds) {
        // results() reads the whole log each time, so the difference between before and after
        // counts only the lines this resume added.
        int before = results().size();
        LauncherActivityTest.idle(seconds * 1000L);
        // The clock is moved first, then the activity pauses and resumes. The idle(0) after it
        // lets loads posted by the resume answer before counting.
        menu.pause().resume();
        LauncherActivityTest.idle(0);
        return results().size() - before;
    }

    @Test
    public void playStoreOrderFailsTwiceThenCaulyFillsAndRefreshesAfterThirtySeconds() {
        ActivityController<LauncherActivity> menu = startMenu();
        // On the Play store order, Facebook and ExelBid fail and Cauly fills: three log lines.
        assertEquals(List.of("onLoadFailed, Facebook,", "onLoadFailed, ExelBid,", "onLoaded, Cauly"), results());
        // The shown ad is the first child of the message container.
        TextView ad = (TextView) ((android.view.ViewGroup) menu.get().findViewById(R.id.message)).getChildAt(0);
        assertEquals("Cauly ad", ad.getText().toString());
        assertEquals(View.GONE, menu.get().findViewById(R.id.default_ad_container).getVisibility());

        // 29 seconds bring no results. Two more seconds, 31 in all, bring a second full chain of
        // three.
        assertEquals(0, resumeAfter(menu, 29));
        assertEquals(3, resumeAfter(menu, 2));
    }

    @Test
    @Config(shadows = OtherStore.class)
    public void otherStoresStartWithExelBidAndRefreshAfterTwoMinutes() {
        ActivityController<LauncherActivity> menu = startMenu();
        // Other stores begin with ExelBid, which fills at once, so only one line is logged.
        assertEquals(List.of("onLoaded, ExelBid"), results());
        // 119 seconds bring nothing, and 121 seconds bring one new result.
        assertEquals(0, resumeAfter(menu, 119));
        assertEquals(1, resumeAfter(menu, 2));
    }

    @Test
    public void noNetworkShowsDefaultBannerAndTellsLauncherAndALoadLeftByClosingIsDropped() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be put back later in the test.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<LauncherActivity> controller = startMenu();
        LauncherActivity menu = controller.get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.default_ad_container).getVisibility());
        // With no network, no ad network was asked, so the log is empty.
        assertEquals(List.of(), results());
        // The overlay still hides half a second later, even though the banner had no ad result.
        LauncherActivityTest.idle(500);
        assertEquals(View.GONE, menu.findViewById(R.id.loading_screen).getVisibility());

        // The network comes back before the activity closes. An empty log after destroy shows that
        // a load begun during closing reports nothing.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        controller.pause().resume().pause().stop().destroy();
        LauncherActivityTest.idle(0);
        assertEquals(List.of(), results());
    }}
