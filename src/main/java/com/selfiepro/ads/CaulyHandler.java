/*
 * Names the Cauly network for AdsHandler; the app code passed in serves as the banner's unit id.
 */
package com.selfiepro.ads;

import android.app.Activity;
import android.view.ViewGroup;

public class CaulyHandler extends AdsHandler {
    public CaulyHandler(Activity activity, String appCode, ViewGroup container, OnAdListener listener) {
        super(activity, appCode, container, listener);
    }

    @Override
    public String getName() {
        return "Cauly";
    }
}
