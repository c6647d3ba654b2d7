/*
 * Robolectric tests for BxToolKit's package lookups and advertising id. The first test writes a
 * signature and a content provider into the shadow package info of a built activity. It then
 * checks the signature hash, the provider, activity and meta-data lookups, and class loading, each
 * with a name that is there and one that is not. The activity, meta-data and classes it expects
 * are not added here, so they must come from the app's own package info and test classpath. The
 * second test asks for the advertising id and pumps the main looper until the callback fires.
 */
package com.galvenor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.MessageDigest;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BxToolKitTest {

    @Test
    public void readsTheAppsSignatureManifestAndClasses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // Signature's string constructor takes hex, so this signature's bytes are 10, 11 and 12,
        // the same bytes hashed below.
        info.signatures = new Signature[] { new Signature("0a0b0c") };
        ProviderInfo provider = new ProviderInfo();
        provider.name = "com.google.android.gms.ads.MobileAdsInitProvider";
        provider.packageName = activity.getPackageName();
        provider.applicationInfo = info.applicationInfo;
        info.providers = new ProviderInfo[] { provider };

        byte[] sha = MessageDigest.getInstance("SHA-1").digest(new byte[] { 10, 11, 12 });
        // The expected value is the SHA-1 of those three bytes in Base64.DEFAULT form, which ends
        // with a line break, so the method must encode the same way.
        assertEquals(Base64.encodeToString(sha, Base64.DEFAULT), BxToolKit.getApplicationSignatureBase64(activity));

        assertTrue(BxToolKit.isProviderPresent(activity, "com.google.android.gms.ads.MobileAdsInitProvider"));
        assertFalse(BxToolKit.isProviderPresent(activity, "com.example.OtherProvider"));
        assertTrue(BxToolKit.isActivityPresent(activity, "com.vungle.publisher.VideoFullScreenAdActivity"));
        assertFalse(BxToolKit.isActivityPresent(activity, "com.vungle.publisher.Missing"));
        assertTrue(BxToolKit.isMetaDataPresent(activity, "applovin.sdk.key"));
        assertFalse(BxToolKit.isMetaDataPresent(activity, "com.facebook.sdk.ApplicationId"));
        assertEquals("applovin-sdk-key", BxToolKit.getMetaData(activity, "applovin.sdk.key"));
        // Missing meta-data comes back as an empty string, not null.
        assertEquals("", BxToolKit.getMetaData(activity, "com.facebook.sdk.ApplicationId"));
        assertTrue(BxToolKit.isClassAvailable("com.chartboost.sdk.Chartboost"));
        assertFalse(BxToolKit.isClassAvailable("com.chartboost.sdk.Missing"));
    }

    @Test
    public void advertisingIdArrivesOnTheMainThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback store its result, since captured locals
        // must be effectively final.
        final String[] id = new String[1];
        BxToolKit.getAdvertisingId(activity, new BxToolKit.IAdvertisingIdCallback() {
            public void onAdvertisingId(String advertisingId) {
                id[0] = advertisingId;
            }
        });
        // Polls at most 500 times with 10 ms sleeps, about five seconds; idling the main looper
        // each round runs the callback once its delivery is posted there.
        for (int i = 0; i < 500 && id[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(UUID.nameUUIDFromBytes(("advertising-id:" + activity.getPackageName()).getBytes("UTF-8")).toString(), id[0]);
    }
}
