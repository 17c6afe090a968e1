package com.adsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the banner SDKs of the ad networks the app shows (Facebook, ExelBid, Cauly, TNK).
 * No ad service is reached and nothing goes over the network. A load is answered on the main
 * looper, never at once: a non-empty unit id or app code fills with a placeholder ad naming the
 * network, which reports a click when tapped; an empty one fails, as a real SDK refuses an empty
 * placement.
 */
public class BannerAdView extends TextView {
    public interface AdListener {
        void onAdLoaded();

        void onAdFailed(String errorMessage);

        void onAdClicked();
    }

    private final String mNetwork;
    private final String mUnitId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdListener mListener;

    public BannerAdView(Context context, String network, String unitId) {
        super(context);
        mNetwork = network;
        mUnitId = unitId;
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFFFF59D);
        setTextColor(Color.BLACK);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClicked();
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (mUnitId == null || mUnitId.isEmpty()) {
                    mListener.onAdFailed(mNetwork + ": no fill for an empty unit id");
                } else {
                    setText(mNetwork + " ad");
                    mListener.onAdLoaded();
                }
            }
        });
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }
}
