/*
 * Stand-in for Google Play services' com.google.android.gms.ads.identifier.AdvertisingIdClient:
 * the device's advertising id. The stand-in device has no Play services account, so the id is a
 * UUID made from the asking app's package name: stable for one app, different between apps.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class AdvertisingIdClient {

    private AdvertisingIdClient() {
    }

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        byte[] seed = ("advertising-id:" + context.getPackageName()).getBytes(StandardCharsets.UTF_8);
        return new Info(UUID.nameUUIDFromBytes(seed).toString());
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
