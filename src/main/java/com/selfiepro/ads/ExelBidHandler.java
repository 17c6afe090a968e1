/*
 * Names the ExelBid network for AdsHandler; the unit id passed in goes to its banner unchanged.
 */
package com.selfiepro.ads;

import android.app.Activity;
import android.view.ViewGroup;

public class ExelBidHandler extends AdsHandler {
    public ExelBidHandler(Activity activity, String unitId, ViewGroup container, OnAdListener listener) {
        super(activity, unitId, container, listener);
    }

    @Override
    public String getName() {
        return "ExelBid";
    }
}
