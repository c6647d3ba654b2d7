/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdSize: the size of a banner or
 * express native ad in dp. SMART_BANNER is full width (-1) and automatic height (-2).
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
