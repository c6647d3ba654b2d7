/*
 * Static helpers that read the running app's own package data through PackageManager: its signing
 * certificate hash, whether a named provider, activity or metadata key is declared, and metadata
 * values. Each lookup first resolves the package name from the activity's application context, and
 * catches lookup failures, returning a default instead of throwing. The advertising ID is read off
 * the main thread and handed back through a callback, after a reflective check that the Play
 * services class is on the classpath.
 */
package com.galvenor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.util.Base64;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BxToolKit {
    public static String getApplicationPackageName(Activity activity) {
        return activity.getApplicationContext().getPackageName();
    }

    /**
     * Loading by name lets callers probe for optional libraries without linking to them, so a
     * missing class yields false rather than an error. Class.forName also initializes the class
     * when it is found.
     */
    public static boolean isClassAvailable(String classname) {
        try {
            Class.forName(classname);
            return true;
        }catch(ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Hashes the signing certificate bytes with SHA (SHA-1) and Base64-encodes the digest.
     * Base64.DEFAULT appends a line break, so a caller comparing the result to a stored string may
     * need to trim it. Returns an empty string when the package info is missing or the lookup or
     * digest fails.
     */
    public static String getApplicationSignatureBase64(Activity activity) {
        String sign = "";
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(getApplicationPackageName(activity), PackageManager.GET_SIGNATURES);
            if (info == null) {
                BxLog.log("BxToolKit", "Couldnt get any app signature");
                sign = "";
            } else {
                for (int i = 0; i < info.signatures.length; i++) {
                    Signature signature = info.signatures[0];
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    sign = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * @param providerName eg: "com.google.android.gms.ads.MobileAdsInitProvider";
     */
    public static boolean isProviderPresent(Activity activity, String providerName) {
        // Matches the fully qualified class name exactly against each provider declared in the
        // app's own manifest; returns false when there are no providers or the lookup fails.
        boolean isPresent = false;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(getApplicationPackageName(activity), PackageManager.GET_PROVIDERS);
            if (info != null && info.providers != null) {
                ProviderInfo[] providers = info.providers;
                for (ProviderInfo provider : providers) {
                    if (provider.name.equals(providerName)) {
                        isPresent = true;
                        break;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isPresent;
    }

    /**
     * @param metadatakey eg: "com.facebook.sdk.ApplicationId";
     */
    public static boolean isMetaDataPresent(Activity activity, String metadatakey) {
        boolean isPresent = false;
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(getApplicationPackageName(activity), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                // Bundle.getString yields null for a value that is not a String, so a key holding
                // a number or boolean counts as absent here.
                isPresent = appInfo.metaData.getString(metadatakey) != null;
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return isPresent;
    }

    /**
     * @param metadatakey eg: "com.facebook.sdk.ApplicationId";
     */
    public static Object getMetaData(Activity activity, String metadatakey) {
        // Three outcomes: the stored value when the key exists, an empty string when metadata
        // exists but lacks the key, and null when the app has no metadata or the lookup fails.
        Object value = "";
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(getApplicationPackageName(activity), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                if (appInfo.metaData.get(metadatakey) != null) {
                    value =  appInfo.metaData.get(metadatakey);
                }
            } else {
                value = null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            value = null;
        }
        return value;
    }

    /**
     * @param activityNameSearched eg: "package.name.Activity";
     */
    public static boolean isActivityPresent(Activity activity, String activityNameSearched) {
        // Compares against the fully qualified activity names from the manifest, so a short name
        // such as ".Main" would not match.
        boolean isPresent = false;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(getApplicationPackageName(activity), PackageManager.GET_ACTIVITIES);
            if (info != null && info.activities != null) {
                ActivityInfo[] activities = info.activities;
                for (ActivityInfo activityInfo : activities) {
                    if (activityInfo.name.equals(activityNameSearched)) {
                        isPresent = true;
                        break;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isPresent;
    }

    /**
     * Receives the advertising ID, or an empty string when it cannot be read.
     */
    public interface IAdvertisingIdCallback {
        public void onAdvertisingId(String advertisingId);
    }

    public static void getAdvertisingId(final Context context, final IAdvertisingIdCallback callback) {
        // Checking by name first keeps a build without Play services from failing when
        // AdvertisingIdClient is referenced. In that case the callback runs at once on the
        // caller's thread.
        if (!isClassAvailable("com.google.android.gms.ads.identifier.AdvertisingIdClient")) {
            if (callback != null) {
                callback.onAdvertisingId("");
            }
        } else {
            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    String advertisingIdReturned = "";
                    try {
                        // getAdvertisingIdInfo blocks and must not run on the main thread, which
                        // is why it sits in doInBackground.
                        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        if (info != null) {
                            advertisingIdReturned = info.getId();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    }
                    return advertisingIdReturned;
                }

                @Override
                protected void onPostExecute(String result) {
                    if (callback != null) {
                        callback.onAdvertisingId(result);
                    }
                }
            };
            // AsyncTask.execute must be called from the main thread, so this method must be too
            // when the class is present.
            task.execute();
        }
    }
}
