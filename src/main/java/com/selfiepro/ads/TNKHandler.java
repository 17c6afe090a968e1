/*
 * Names the TNK network for AdsHandler; the logic string passed in serves as the banner's unit id.
 */
package com.selfiepro.ads;

import android.app.Activity;
import android.view.ViewGroup;

public class TNKHandler extends AdsHandler {
    public TNKHandler(Activity activity, String logic, ViewGroup container, OnAdListener listener) {
        super(activity, logic, container, listener);
    }

    @Override
    public String getName() {
        return "TNK";
    }
}
