/*
 * Loads at most one ad per mixer into a container that the exit dialog shows. load schedules the
 * attempt through a Handler, and only while resumed. The attempt starts at the network index taken
 * from a static counter, so starting points rotate across every mixer in the process. requestAd
 * builds the handler for the current index. onLoadFailed discards it and moves to the next index,
 * until all four have been tried. Interstitial mixers never show the dialog, so Back is left to
 * the caller.
 */
package com.android.jcam.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;

import com.selfiepro.ads.AdsHandler;
import com.selfiepro.ads.CaulyHandler;
import com.selfiepro.ads.ExelBidHandler;
import com.selfiepro.ads.FacebookHandler;
import com.selfiepro.ads.TNKHandler;
import com.selfiepro.instabeauty.R;

/**
 * Loads one ad for the exit dialog. Each load starts at the network after the one the previous
 * load started at, in this screen or another, so the networks share the requests; a failed
 * network hands over to the next, until every network was tried once.
 */
public class AdBalanceMixer implements AdMixerInterface, AdsHandler.OnAdListener {
    private static final String TAG = "AdBalanceMixer";
    /**
     * Indices 0 to 2 have their own case in requestAd, and anything higher falls to the default.
     */
    private static final int NETWORK_COUNT = 4;

    private final Activity mActivity;
    private final boolean mInterstitial;
    /**
     * Bound to the looper of the thread that builds the mixer, so delayed loads run there.
     */
    private final Handler mHandler = new Handler();
    private final FrameLayout mAdContainer;
    private AdsHandler mAdsHandler;
    private AlertDialog mExitDialog;
    /**
     * Starts true, so load is ignored until onResume.
     */
    private boolean mPaused = true;
    private boolean mLoading = false;
    private boolean mLoaded = false;
    /** Where the next load starts, shared by the mixers of every screen. */
    private static int sStartNetwork = 0;
    private int mNetwork;
    private int mTried;

    private final Runnable mLoadRunnable = new Runnable() {
        @Override
        public void run() {
            // Each attempt counts its own failures from zero.
            mLoading = true;
            mTried = 0;
            mNetwork = sStartNetwork;
            // Example: with the counter at 3, this attempt starts at 3 and the next attempt
            // anywhere starts at 0.
            sStartNetwork = (sStartNetwork + 1) % NETWORK_COUNT;
            requestAd();
        }
    };

    public AdBalanceMixer(Activity activity, boolean interstitial) {
        mActivity = activity;
        mInterstitial = interstitial;
        mAdContainer = new FrameLayout(activity);
    }

    private void requestAd() {
        switch (mNetwork) {
            case 0: mAdsHandler = new FacebookHandler(mActivity, "YOUR_FACEBOOK_EXIT_PLACEMENT_ID", mAdContainer, this);
                    break;
            case 1: mAdsHandler = new ExelBidHandler(mActivity, "YOUR_EXELBID_EXIT_UNIT_ID", mAdContainer, this);
                    break;
            case 2: mAdsHandler = new CaulyHandler(mActivity, "YOUR_CAULY_EXIT_APP_CODE", mAdContainer, this);
                    break;
            default: mAdsHandler = new TNKHandler(mActivity, "app_exit_banner", mAdContainer, this);
                    break;
        }
        // Each handler is initialized before it loads.
        mAdsHandler.init();
        mAdsHandler.load();
    }

    @Override
    public void onResume() {
        mPaused = false;
    }

    @Override
    public void onPause() {
        mPaused = true;
        // Only a load still waiting in the queue is cancelled; a request already under way
        // continues.
        mHandler.removeCallbacks(mLoadRunnable);
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mLoadRunnable);
        if (mAdsHandler != null) {
            mAdsHandler.destroy();
            mAdsHandler = null;
        }
        if (mExitDialog != null && mExitDialog.isShowing()) {
            mExitDialog.dismiss();
        }
    }

    /** Requests an ad after the delay, unless paused or an ad is loaded or loading. */
    @Override
    public void load(int delayMillis) {
        // mLoaded is never cleared, so after one ad has loaded, further calls do nothing.
        if (mPaused || mLoaded || mLoading) {
            return;
        }
        // Removing first means repeated calls keep only the latest delay.
        mHandler.removeCallbacks(mLoadRunnable);
        mHandler.postDelayed(mLoadRunnable, delayMillis);
    }

    @Override
    public boolean showExitDialog() {
        if (mInterstitial) {
            // false tells the caller that Back was not consumed.
            return false;
        }
        // Built once and reused, with the ad container as its view so a loaded ad appears inside.
        if (mExitDialog == null) {
            mExitDialog = new AlertDialog.Builder(mActivity)
                    .setMessage(R.string.exit_message)
                    .setView(mAdContainer)
                    .setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mActivity.finish();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
        mExitDialog.show();
        return true;
    }

    @Override
    public void onLoaded(AdsHandler handler) {
        mLoading = false;
        mLoaded = true;
        // The ad is displayed into the container as soon as it loads.
        handler.display();
    }

    @Override
    public void onLoadFailed(AdsHandler handler, String errorMsg) {
        Log.v(TAG, "onLoadFailed, " + handler.getName() + ", error:" + errorMsg);
        handler.destroy();
        mAdsHandler = null;
        // Example: starting at 2, failures move to 3, then 0, then 1. A fourth failure stops with
        // mLoading false, so a later load can try again.
        if (++mTried < NETWORK_COUNT) {
            mNetwork = (mNetwork + 1) % NETWORK_COUNT;
            requestAd();
        } else {
            mLoading = false;
        }
    }

    @Override
    public void onClicked(AdsHandler handler) {
        Log.v(TAG, "onClicked, " + handler.getName());
    }
}
