/*
 * Acts as the app's home menu: on start it either hands off at once to the app guide or the camera
 * and finishes, or shows a grid of six buttons that each open a photo, video, selfie, gallery,
 * edit or settings screen. A loading overlay covers the menu for two seconds, or until half a
 * second after the banner fragment reports a load while the overlay is still up. The ad mixer is
 * created lazily by whichever comes first, that banner callback or hiding the overlay, and then
 * follows the activity's resume, pause, back and destroy calls. mHandler and mHideLoadingScreen
 * are shared by onCreate, the banner callback and onDestroy, which clears both so no hide runs
 * after teardown.
 */
package com.android.jcam;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.camera.CameraActivity;
import com.android.gallery3d.app.GalleryActivity;
import com.android.jcam.ads.AdBalanceMixer;
import com.android.jcam.ads.AdMixerInterface;
import com.android.jcam.ads.BannerFragmentLarge;
import com.facebook.adx.R;
import com.selfiepro.instabeauty.utils.ApiHelper;
import com.selfiepro.instabeauty.utils.AppContants;
import com.selfiepro.instabeauty.utils.AppUtil;

public class LauncherActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = "LauncherActivity";

    /**
     * Intent extra key; when absent it reads as true, so a plain launch shows the overlay and may
     * be routed to the app guide.
     */
    public static final String SHOW_LOADING_SCREEN = "show_loading_screen";

    private AdMixerInterface mAdMixer;
    private AlertDialog mAlertDialog;
    private BannerFragmentLarge mBannerFragment;

    /**
     * Nulled in onDestroy; each later use checks it first, so callbacks arriving after destruction
     * post nothing.
     */
    private Handler mHandler = new Handler();
    /**
     * True only when the launching intent's action is ACTION_MAIN; the guide and camera redirects
     * in onCreate apply only then.
     */
    private boolean mIsActionMain = false;
    /**
     * Marks launches that finish at once to hand off to the guide or camera; onDestroy then skips
     * AppUtil.processKillLowMemory for them.
     */
    private boolean mGuideProcessKill = false;

    /**
     * Posted with a 2000 ms delay in onCreate, replaced by a 500 ms post when the banner loads,
     * and removed in onDestroy.
     */
    private Runnable mHideLoadingScreen = new Runnable() {
        @Override
        public void run() {
            showLoadingScreen(false);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean showLoadingScreen = getIntent().getBooleanExtra(SHOW_LOADING_SCREEN, true);
        String intentAction = getIntent().getAction();
        if(intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
            mIsActionMain = true;
        }

        // Because && short-circuits, checkAndRunAppGuide is called only for ACTION_MAIN launches
        // that want the overlay; when it returns true the activity finishes without ever setting a
        // layout.
        if(mIsActionMain && showLoadingScreen && AppSettings.checkAndRunAppGuide(this)) {
            mGuideProcessKill = true;
            finish();
        } else if(mIsActionMain && AppSettings.readStartWithCamera(this)) {
            mGuideProcessKill = true;
            launchMacaronCam(true);
            finish();
        } else {
            setContentView(R.layout.list_section);
            // The banner is optional; if the fragment is absent or of another type,
            // mBannerFragment stays null and the overlay waits the full two seconds.
            Fragment banner = getSupportFragmentManager()
                    .findFragmentById(com.selfiepro.instabeauty.R.id.launcher_banner_fragment);
            if(banner instanceof BannerFragmentLarge) {
                mBannerFragment = (BannerFragmentLarge) banner;
            }

            // All six buttons share this activity's onClick, which dispatches on the view id.
            findViewById(R.id.start).setOnClickListener(this);
            findViewById(com.facebook.test.R.id.submit_area).setOnClickListener(this);
            findViewById(com.facebook.test.R.id.src_over).setOnClickListener(this);
            findViewById(com.facebook.test.R.id.submenuarrow).setOnClickListener(this);
            findViewById(com.facebook.test.R.id.status_bar_latest_event_content).setOnClickListener(this);
            findViewById(com.facebook.test.R.id.src_in).setOnClickListener(this);
            findViewById(androidx.media.R.id.tag_unhandled_key_listeners).setOnClickListener(this);

            // Both fonts are loaded from assets on every create that reaches the menu; a missing
            // asset makes createFromAsset throw.
            Typeface hype = Typeface.createFromAsset(getAssets(), "hype.ttf");
            Typeface nanumsquareExtraBold = Typeface.createFromAsset(getAssets(), "NanumSquareOTFExtraBold.otf");
            ((TextView) findViewById(com.selfiepro.instabeauty.R.id.launcher_title)).setTypeface(hype);
            ((TextView) findViewById(com.selfiepro.instabeauty.R.id.label_macaron_cam)).setTypeface(nanumsquareExtraBold);
            ((TextView) findViewById(com.selfiepro.instabeauty.R.id.label_macaron_video)).setTypeface(nanumsquareExtraBold);
            ((TextView) findViewById(com.selfiepro.instabeauty.R.id.label_macaron_album)).setTypeface(nanumsquareExtraBold);
            ((TextView) findViewById(com.selfiepro.instabeauty.R.id.label_macaron_selfie)).setTypeface(nanumsquareExtraBold);
            ((TextView) findViewById(com.selfiepro.instabeauty.R.id.label_macaron_edit)).setTypeface(nanumsquareExtraBold);

            // Exactly one of these two buttons stays visible: with video recording supported the
            // submenuarrow button (selfie) is hidden, otherwise the submit_area button (video) is
            // hidden.
            if(ApiHelper.SUPPORT_VIDEO_RECORDING) {
                findViewById(com.facebook.test.R.id.submenuarrow).setVisibility(View.GONE);
            } else {
                findViewById(com.facebook.test.R.id.submit_area).setVisibility(View.GONE);
            }

            if(showLoadingScreen) {
                // 일단 무조건 2초는 띄우자.
                if(mHandler != null) {
                    showLoadingScreen(true);
                    // If the banner loads while the overlay is still visible, this 2000 ms post is
                    // swapped for a 500 ms one.
                    mHandler.postDelayed(mHideLoadingScreen, 2000);
                }
            } else {
                // Without the overlay, the hide path still runs so the ad mixer is created during
                // onCreate.
                showLoadingScreen(false);
            }
        }
    }

    private void showLoadingScreen(boolean show) {
        // A layout without loading_screen turns this whole call into a no-op, including the mixer
        // creation in the else branch.
        View loadingScreen = findViewById(com.selfiepro.instabeauty.R.id.loading_screen);
        if(loadingScreen != null) {
            loadingScreen.setVisibility(show ? View.VISIBLE : View.GONE);

            if(show) {
                if (mBannerFragment != null) {
                    mBannerFragment.setBannerFragmentListener(new BannerFragmentLarge.BannerFragmentListener() {
                        @Override
                        public void onBannerLoaded(boolean success) {
                            // The handler check drops callbacks that arrive after onDestroy has
                            // nulled mHandler.
                            if(mHandler != null) {
                                View loadingScreen = findViewById(com.selfiepro.instabeauty.R.id.loading_screen);
                                // Shortens the wait only while the overlay is up: a banner loading
                                // at 800 ms hides it at 1300 ms instead of 2000 ms, while a load
                                // after a tap has hidden it leaves the pending hide alone.
                                if (loadingScreen != null && loadingScreen.getVisibility() == View.VISIBLE) {

                                    mHandler.removeCallbacks(mHideLoadingScreen);
                                    mHandler.postDelayed(mHideLoadingScreen, 500);
                                }

                                // Runs whether success is true or false; the null check keeps this
                                // path and the hide path from building a second mixer.
                                if (mAdMixer == null) {
                                    mAdMixer = new AdBalanceMixer(LauncherActivity.this, false);
                                    mAdMixer.onResume();
                                    mAdMixer.load(0);
                                }
                            }
                        }
                    });
                }

                // A tap hides the overlay at once but leaves mHideLoadingScreen queued, so the
                // mixer is still created when that fires.
                loadingScreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setVisibility(View.GONE);
                    }
                });
            } else {
                // Reached from mHideLoadingScreen or directly from onCreate; it creates and starts
                // the mixer only if the banner callback has not already done so.
                if (mAdMixer == null) {
                    mAdMixer = new AdBalanceMixer(LauncherActivity.this, false);
                    mAdMixer.onResume();
                    mAdMixer.load(0);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Skips the finishing hand-off launches and the time before the mixer exists; when the
        // mixer was built in onCreate, the first resume calls onResume and load again.
        if(!isFinishing() && mAdMixer != null) {
            mAdMixer.onResume();
            mAdMixer.load(100);
        }
    }

    @Override
    protected void onPause() {
        if(mAdMixer != null) {
            mAdMixer.onPause();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "destroy");
        // Removing the pending hide before nulling the handler keeps showLoadingScreen from
        // running on a destroyed activity and turns late banner callbacks into no-ops.
        if(mHandler != null) {
            mHandler.removeCallbacks(mHideLoadingScreen);
            mHandler = null;
        }

        if(mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }

        if(mAdMixer != null) {
            mAdMixer.onDestroy();
        }

        super.onDestroy();

        // Skipped for the immediate hand-offs in onCreate, which set mGuideProcessKill.
        if(!mGuideProcessKill) {
            AppUtil.processKillLowMemory();
        }

    }

    @Override
    public void onLowMemory() {
        AppContants.setWarningLowMemory(this, true);
        super.onLowMemory();
    }

    @Override
    public void onBackPressed() {
        // The mixer can consume back by showing its exit dialog; default back handling runs only
        // when there is no mixer or showExitDialog returns false.
        if(mAdMixer == null || !mAdMixer.showExitDialog()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start:
                launchMacaronCam(false);
                break;
            case com.facebook.test.R.id.src_over:
                launchMacaronAlbum();
                break;
            case com.facebook.test.R.id.submenuarrow:
                launchMacaronSelfie();
                break;
            case com.facebook.test.R.id.status_bar_latest_event_content:
                launchMacaronEdit();
                break;
            case androidx.media.R.id.tag_unhandled_key_listeners:
                launchSettings();
                break;
            case com.facebook.test.R.id.submit_area:
                launchMacaronVideo();
                break;
        }

    }

    /**
     * clearTask is true only for the start-with-camera redirect in onCreate, which adds NEW_TASK;
     * the button path passes false and sets CLEAR_TASK alone.
     */
    private void launchMacaronCam(boolean clearTask) {
        Intent intent = new Intent(this, CameraActivity.class);
        if(clearTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
    }

    private void launchMacaronVideo() {
        // Opens the camera2 package's CameraActivity, a different class from the CameraActivity
        // imported for photos.
        Intent intent = new Intent(this, com.android.camera2.CameraActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void launchMacaronSelfie() {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The camera_selfie extra is the only difference from the button path of launchMacaronCam.
        intent.putExtra("camera_selfie", true);
        startActivity(intent);
    }

    private void launchMacaronEdit() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(this, GalleryActivity.class);
        // Unlike the album launch, this passes the external images URI as data together with an
        // edit extra set to true.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("edit", true);
        startActivity(intent);
    }

    private void launchMacaronAlbum() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(this, GalleryActivity.class);
        intent.setType("*.*");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void launchSettings() {
        Intent intent = new Intent(this, AppSettings.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private boolean isKorea() {
        return AppUtil.isKorean(this);
    }
}
