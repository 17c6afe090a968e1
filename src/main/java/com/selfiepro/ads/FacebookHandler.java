/*
 * Names the Facebook network for AdsHandler; the placement id passed in serves as the banner's
 * unit id.
 */
package com.selfiepro.ads;

import android.app.Activity;
import android.view.ViewGroup;

public class FacebookHandler extends AdsHandler {
    public FacebookHandler(Activity activity, String placementId, ViewGroup container, OnAdListener listener) {
        super(activity, placementId, container, listener);
    }

    @Override
    public String getName() {
        return "Facebook";
    }
}
