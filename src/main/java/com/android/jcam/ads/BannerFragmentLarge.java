/*
 * Shows a large banner ad inside a fragment, trying ad networks one after another until one loads,
 * with a built-in image as the fallback. onResume resets the network index and calls loadAds,
 * which checks needRefresh and then asks getNextAds for a handler to init and load. Each handler
 * is given this fragment as its listener, so results come back through onLoaded or onLoadFailed.
 * onLoaded puts the new handler in place, hides the default image and tells the listener;
 * onLoadFailed calls loadAds again to try the next network. onDestroyView sets mIsDestroyed, so
 * any callback that arrives later destroys its handler.
 */
package com.android.jcam.ads;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.jcam.util.NetworkUtil;
import com.selfiepro.StoreInfo;
import com.selfiepro.ads.AdsHandler;
import com.selfiepro.ads.CaulyHandler;
import com.selfiepro.ads.ExelBidHandler;
import com.selfiepro.ads.FacebookHandler;
import com.selfiepro.ads.TNKHandler;
import com.selfiepro.instabeauty.R;

public class BannerFragmentLarge extends Fragment implements AdsHandler.OnAdListener {
    private static final String TAG = "BannerFragmentLarge";

    private static final boolean USE_HSCROLL_BANNER = false;

    /**
     * Chooses which network order getNextAds follows and which Cauly code is used.
     */
    public static final boolean MARKET_PLAYSTORE = StoreInfo.isPlayStore();

    private static final String FACEBOOK_PLACEMENT_ID = "YOUR_FACEBOOK_PLACEMENT_ID";
    private static final String EXELBID_UNIT_ID = "YOUR_EXELBID_UNIT_ID";
    private static final String TNK_LOGIC = "app_home_banner";
    String CAULY_ONESTORE_APP_CODE = "YOUR_CAULY_ONESTORE_APP_CODE";
    String CAULY_PLAYSTORE_APP_CODE = "YOUR_CAULY_PLAYSTORE_APP_CODE";
    String CAULY_APP_CODE =  MARKET_PLAYSTORE ?  CAULY_PLAYSTORE_APP_CODE : CAULY_ONESTORE_APP_CODE;

    /**
     * These timeouts are in seconds; needRefresh multiplies them by 1000 to compare with
     * milliseconds.
     */
    private static final int REFRESH_TIMEOUT = 120;
    private static final int REFRESH_CAULY_TIMEOUT = 30;
    private static final int AD_SHOW_COUNT = 3;


	private BannerFragmentListener mListener;

    public interface BannerFragmentListener {
        void onBannerLoaded(boolean success);
    }

    /**
     * Index into the current network order; getNextAds advances it, and onResume and each
     * successful load set it back to 0.
     */
    private int mNextIndex;
    

    private ViewGroup adViewBannerContainer;

    private AdsHandler mBannerHandler;
    private View mRootView;

    private ImageView mDefaultBannerView;
    /**
     * mIsLoaded is never cleared in this class, so once an ad has loaded, later refreshes depend
     * only on the timeout and mLoadedTime.
     */
    private boolean mIsLoaded = false;
    private boolean mIsLoading = false;
    private long mLoadedTime = 0;
    
    private boolean mIsDestroyed = false;


    public BannerFragmentLarge() {
        // Required empty public constructor
    }

    public void setBannerFragmentListener(BannerFragmentListener listener) {
    	mListener = listener;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        debugLog("onCreateView");
        mRootView = inflater.inflate(R.layout.fragment_banner_large, container, false);
        mIsDestroyed = false;

        // Ad handlers put their views into this container.
        adViewBannerContainer = mRootView.findViewById(com.facebook.test.R.id.message);

        return mRootView;
    }
    
    @Override
    public void onResume() {
		super.onResume();
    	// Each resume starts the rotation again from the first network.
    	mNextIndex = 0;
    	loadAds();
    }

    @Override
    public void onDestroyView() {
        mIsDestroyed = true;
        mDefaultBannerView = null;

        if(mBannerHandler != null) {
            mBannerHandler.destroy();
            mBannerHandler = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onLoaded(AdsHandler handler) {
        // A load that was still in flight when the view went is dropped with its handler.
        if(mIsDestroyed) {
            handler.destroy();
            return;
        }

        Log.v(TAG,"onLoaded, " + handler.getName());

        // The listener hears true only while mIsLoaded is still false, that is, for the first ad
        // that loads.
        if(!mIsLoaded && mListener != null) {
        	if (!mIsLoaded) mListener.onBannerLoaded(true);
        }
        
        mIsLoading = false;
        mIsLoaded = true;
        mLoadedTime = System.currentTimeMillis();
        // The next refresh starts again from the first network in the order.
        mNextIndex = 0;

        hideDefaultBanner();

        // getNextAds can return the current handler when its type matches the index, and then it
        // is kept. A handler of a different type replaces the old one, and the old one's views are
        // cleared from the container.
        if(mBannerHandler != null && mBannerHandler != handler) {
            mBannerHandler.destroy();

            if(adViewBannerContainer.getChildCount() > 0) {
                adViewBannerContainer.removeAllViews();
            }
        }

        mBannerHandler = handler;
        handler.display();
    }

    @Override
    public void onLoadFailed(AdsHandler handler, String errorMsg) {
        if(mIsDestroyed) {
            handler.destroy();
            return;
        }

        Log.v(TAG, "onLoadFailed, " + handler.getName() +", error:" + errorMsg);

        mIsLoading = false;
        // A zero load time makes the refresh timeout count as passed, so the loadAds below may
        // start the next network.
        mLoadedTime = 0;

        // Failures move through the order: four in a row push the index to 4, getNextAds returns
        // null and resets it, and the chain of calls stops there.
        loadAds();
    }

    @Override
    public void onClicked(AdsHandler handler) {
        // After a click, the next needRefresh check, for example on the next onResume, finds the
        // timeout passed and loads a new ad.
        mLoadedTime = 0;
    }

    private void loadAds() {

        // If there is no network or no refresh is due, nothing starts loading.
        if(NetworkUtil.isNetworkAvailable(getActivity()) && needRefresh()) {
            AdsHandler ads = getNextAds();

            if(ads != null) {
                mIsLoading = true;
                mLoadedTime = 0;

                ads.init();
                ads.load();
            }
        }

        // The default image appears only when nothing is loading and no ad has ever loaded; the
        // argument is only a label.
        if (!mIsLoading && !mIsLoaded) showDefaultBanner("No_network");

    }

    private AdsHandler getNextAds() {
        if (!MARKET_PLAYSTORE){
            return getNextAdsSecond();
        }
        FragmentActivity activity = getActivity();
        // Starting from the current handler lets the same network object be reused when the index
        // points at its type.
        AdsHandler handler = mBannerHandler;

        switch(mNextIndex) {
            case 0: if(!(handler instanceof FacebookHandler))
                        handler = new FacebookHandler(activity, "", adViewBannerContainer, this);
                    break;
            case 1: if(!(handler instanceof ExelBidHandler))
                        handler = new ExelBidHandler(activity, "", adViewBannerContainer, this);
                    break;
            case 2: if(!(handler instanceof CaulyHandler))
                        handler = new CaulyHandler(activity, CAULY_APP_CODE, adViewBannerContainer, this);
                    break;
            case 3: if(!(handler instanceof TNKHandler))
                        handler = new TNKHandler(activity, TNK_LOGIC, adViewBannerContainer, this);
                    break;
            // Past the fourth network the index wraps to 0 and null ends this round.
            default: mNextIndex = 0; return null;
        }

        mNextIndex++;

        return handler;
    }
    /**
     * Outside the Play Store, the same four networks are tried in a different order, with ExelBid
     * first and Facebook last.
     */
    private AdsHandler getNextAdsSecond() {
        FragmentActivity activity = getActivity();
        AdsHandler handler = mBannerHandler;

        switch(mNextIndex) {
            case 0: if(!(handler instanceof ExelBidHandler))
                        handler = new ExelBidHandler(activity, "YOUR_EXELBID_UNIT_ID_2", adViewBannerContainer, this);
                    break;
            case 1: if(!(handler instanceof CaulyHandler))
                        handler = new CaulyHandler(activity, CAULY_APP_CODE, adViewBannerContainer, this);
                    break;
            case 2: if(!(handler instanceof TNKHandler))
                        handler = new TNKHandler(activity, TNK_LOGIC, adViewBannerContainer, this);
                    break;
            case 3: if(!(handler instanceof FacebookHandler))
                        handler = new FacebookHandler(activity, "", adViewBannerContainer, this);
                    break;
            default: mNextIndex = 0; return null;
        }

        mNextIndex++;

        return handler;
    }

    private boolean needRefresh() {
        long duration = System.currentTimeMillis() - mLoadedTime;
        debugLog("needRefresh, loaded time: " + duration);

        // A refresh needs no load in progress, and either no ad loaded yet or the timeout passed.
        // For example, an ad shown 40 s ago gives 40000 ms: with Cauly that is more than 30000, so
        // it refreshes, while other networks wait until more than 120000 ms.
        return !mIsLoading
                && (!mIsLoaded
                || duration > (mBannerHandler instanceof CaulyHandler ? REFRESH_CAULY_TIMEOUT : REFRESH_TIMEOUT) * 1000);
    }

    private void hideDefaultBanner() {

        View default_ad = mRootView.findViewById(R.id.default_ad_container);
        if(default_ad != null) default_ad.setVisibility(View.GONE);

        if(adViewBannerContainer != null)
            adViewBannerContainer.setVisibility(View.VISIBLE);
    }

    private void showDefaultBanner(String str) {
        // Nothing is drawn over an ad that is loading or showing, or after the view is gone.
        if(mIsLoading || mIsLoaded || mIsDestroyed) return;

        debugLog("show default banner");

        // The image is set up, and onBannerLoaded(false) reported, once per view.
        // Later calls only make the container visible again.
        if(mDefaultBannerView == null) {
            mDefaultBannerView = mRootView.findViewById(R.id.default_banner);
            mDefaultBannerView.setImageResource(R.drawable.home_top_banner);

            if (mListener != null) mListener.onBannerLoaded(false);

            if(str != null && str.length() == 0) {

            }
        }

        View default_ad = mRootView.findViewById(R.id.default_ad_container);
        if(default_ad != null) default_ad.setVisibility(View.VISIBLE);
    }

    private void debugLog(String str) {
    }
	
}
