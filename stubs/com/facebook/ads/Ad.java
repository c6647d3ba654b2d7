/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.Ad (the Audience Network SDK cannot be
 * had here as a jar): an ad object, as its callbacks name it.
 */
package com.facebook.ads;

public interface Ad {
}
