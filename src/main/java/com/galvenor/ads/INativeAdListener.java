package com.galvenor.ads;

/**
 * Listener of AdMob's express native ad; it receives the plain IAdListener callbacks.
 */
public interface INativeAdListener extends IAdListener {
}
