package com.selfiepro.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.adsdk.BannerAdView;

/**
 * Drives one ad network's banner and reports its results to an OnAdListener. The subclasses
 * only name their network.
 */
public abstract class AdsHandler implements BannerAdView.AdListener {
    public interface OnAdListener {
        void onLoaded(AdsHandler handler);

        void onLoadFailed(AdsHandler handler, String errorMsg);

        void onClicked(AdsHandler handler);
    }

    private final Activity mActivity;
    private final String mUnitId;
    private final ViewGroup mContainer;
    private final OnAdListener mListener;
    private BannerAdView mAdView;

    public AdsHandler(Activity activity, String unitId, ViewGroup container, OnAdListener listener) {
        mActivity = activity;
        mUnitId = unitId;
        mContainer = container;
        mListener = listener;
    }

    public abstract String getName();

    /** Creates the banner view once; a handler that is reused keeps its view. */
    public void init() {
        if (mAdView == null) {
            mAdView = new BannerAdView(mActivity, getName(), mUnitId);
            mAdView.setAdListener(this);
        }
    }

    public void load() {
        mAdView.loadAd();
    }

    /** Puts the loaded ad view into the container. */
    public void display() {
        if (mAdView.getParent() != mContainer) {
            mContainer.addView(mAdView);
        }
    }

    public void destroy() {
        if (mAdView != null) {
            mAdView.destroy();
            if (mAdView.getParent() != null) {
                ((ViewGroup) mAdView.getParent()).removeView(mAdView);
            }
            mAdView = null;
        }
    }

    @Override
    public void onAdLoaded() {
        mListener.onLoaded(this);
    }

    @Override
    public void onAdFailed(String errorMessage) {
        mListener.onLoadFailed(this, errorMessage);
    }

    @Override
    public void onAdClicked() {
        mListener.onClicked(this);
    }
}
