/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView, a banner: a plain view that
 * loads as BaseAdView says. Its size is kept only.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {

    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }
}
