/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.AdSettings: test devices, kept only.
 */
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public final class AdSettings {

    private static final Set<String> testDevices = new HashSet<String>();

    private AdSettings() {
    }

    public static synchronized void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }
}
