/*
 * Checks under Robolectric how AdBalanceMixer chooses an ad network. A new mixer starts one
 * network past the one the previous mixer started on, a failure hands over to the next network,
 * and a later load stays on it. A load still pending at onPause is dropped, and an interstitial
 * mixer shows no exit dialog.
 */
package com.android.jcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.jcam.ads.AdBalanceMixer;
import com.selfiepro.ads.AdsHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdBalanceMixerTest {
    /**
     * Order in which networks are expected to rotate; indices are compared modulo 4.
     */
    private static final List<String> NETWORKS = List.of("Facebook", "ExelBid", "Cauly", "TNK");

    private static AdBalanceMixer mixer(boolean interstitial) {
        AdBalanceMixer mixer = new AdBalanceMixer(Robolectric.buildActivity(Activity.class).setup().get(), interstitial);
        mixer.onResume();
        return mixer;
    }

    /**
     * Reads the private mAdsHandler by reflection; -1 means no handler has been chosen.
     */
    private static int network(AdBalanceMixer mixer) {
        AdsHandler handler = ReflectionHelpers.getField(mixer, "mAdsHandler");
        return handler == null ? -1 : NETWORKS.indexOf(handler.getName());
    }

    @Test
    public void eachLoadStartsAtNextNetworkAndAFailedOneHandsOver() {
        AdBalanceMixer first = mixer(false);
        first.load(0);
        LauncherActivityTest.idle(0);
        int start = network(first);

        AdBalanceMixer second = mixer(false);
        second.load(0);
        // Runs exactly one queued main-looper task, so the second mixer's start is checked before
        // anything else runs.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals((start + 1) % 4, network(second));
        // Failure is reported directly through the listener callback, as a network would.
        second.onLoadFailed(ReflectionHelpers.getField(second, "mAdsHandler"), "no fill");
        LauncherActivityTest.idle(0);
        assertEquals((start + 2) % 4, network(second));
        // Loading again after a handover keeps the network reached by the failure.
        second.load(0);
        LauncherActivityTest.idle(0);
        assertEquals((start + 2) % 4, network(second));
    }

    @Test
    public void pauseDropsPendingLoadAndInterstitialShowsNoExitDialog() {
        AdBalanceMixer mixer = mixer(true);
        // The load is asked for with 100, then paused before the looper is run 200 ms on, so no
        // handler may appear.
        mixer.load(100);
        mixer.onPause();
        LauncherActivityTest.idle(200);
        assertEquals(-1, network(mixer));
        assertFalse(mixer.showExitDialog());
    }
}
