/*
 * Implements IBxAdsConfiguration on top of the app's own Android resources, looking up each name
 * by resource type inside the context's package. The keyed getters (getCustomInteger,
 * getCustomFloat, getCustomString) and the five cache and timeout limits read resources. Every
 * other getter returns its default argument unchanged. When a resource is absent, the public
 * helpers return the caller's default. BxAdsBuilder uses getStringArrayConfig,
 * getStringFromResources and getIntFromResources directly, and subclasses reuse the same helpers.
 */
package com.galvenor;

import android.content.Context;
import android.content.res.Resources;

import java.util.Hashtable;

public class AndroidResourceSettings implements IBxAdsConfiguration{

    /**
     * Supplies the Resources object and the package name for every lookup in this class.
     */
    private Context context;

    public AndroidResourceSettings(Context context) {
        this.context = context;
    }

    /**
     * Looks up an array resource by name. getIdentifier returns 0 when no such array exists in
     * this package, and in that case defaultValues comes back as the same array reference.
     * Example: with no array named admob_test_devices, the empty array the builder passes is
     * returned.
     */
    public String[] getStringArrayConfig(String key, String[] defaultValues){

        String[] results = defaultValues;
        Resources res = context.getResources();
        int resId = res.getIdentifier(key, "array", context.getPackageName() );
        if (resId !=0){
            results = res.getStringArray(resId);
        }

       return  results;

    };

    /**
     * Reads an integer resource and falls back to aDefault. A missing name gives id 0, and
     * getInteger(0) then throws Resources.NotFoundException. The catch prints that exception and
     * leaves result at aDefault. Unlike getStringArrayConfig, no id check comes before the read.
     */
    public int getIntFromResources(String aName,int aDefault) {

        int result = aDefault;
        try {

            Resources res = this.context.getResources();
            String packageName = this.context.getPackageName();

            int resId = res.getIdentifier(aName, "integer", packageName);

            result = res.getInteger(resId);
        }

        catch (Exception e) {

            e.printStackTrace();

        }

        return result;

    }

    /**
     * Reads a dimen resource rather than a plain float. getDimension returns the value scaled by
     * the current display metrics, so 10dp on a density-2 screen comes back as 20.0f. A missing
     * name falls back to aDefault through the catch, as in getIntFromResources.
     */
    public float getFloatFromResources(String aName,float aDefault) {

        float result = aDefault;

        try {

            Resources res = this.context.getResources();

            String packageName = this.context.getPackageName();

            int resId = res.getIdentifier(aName, "dimen", packageName);

            result = res.getDimension(resId);
        }

        catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Tests presence only: it is true when an integer resource of that name exists, whatever its
     * value. No exception path exists here, because only the identifier is resolved.
     */
    public boolean containsIntFromResources(String aName) {

            Resources res = this.context.getResources();
            String packageName = this.context.getPackageName();

            int resId = res.getIdentifier(aName, "integer", packageName);

            return resId != 0;


    }

    /**
     * Reads a string resource with a fallback. A missing name ends in the catch. A resource whose
     * value has length 0 fails the check below. In both cases aDefault is returned.
     */
    public String getStringFromResources(String aName, String aDefault) {

        String result = aDefault;

        try {

            Resources res = this.context.getResources();
            String packageName = this.context.getPackageName();

            int resId = res.getIdentifier(aName, "string", packageName);

            String valueResult = res.getString(resId);

            if (valueResult.length() != 0 ) {

                result = valueResult;

            }

        }

        catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Tests presence of a string resource. It is true even when the value is empty, and in that
     * case getStringFromResources still returns its default.
     */
    public boolean containsStringFromResources(String aName) {

        Resources res = this.context.getResources();
        String packageName = this.context.getPackageName();

        int resId = res.getIdentifier(aName, "string", packageName);

        return resId != 0;

    }

    /**
     * The three map getters ignore resources and return the very map they were given.
     */
    @Override
    public Hashtable<String, Integer> getCustomIntegerMap(Hashtable<String, Integer> defaultMap) {
        return defaultMap;
    }

    @Override
    public Hashtable<String, String> getCustomStringMap(Hashtable<String, String> defaultMap) {
        return defaultMap;
    }

    @Override
    public Hashtable<String, Float> getCustomFloatMap(Hashtable<String, Float> defaultMap) {
        return defaultMap;
    }

    /**
     * The key is used directly as the resource name, so getCustomFloat reads a dimen resource and
     * returns its scaled pixel value.
     */
    @Override
    public int getCustomInteger(String key, int defaultValue) {
        return getIntFromResources(key,defaultValue);
    }

    @Override
    public float getCustomFloat(String key, float defaultValue) {
        return getFloatFromResources(key,defaultValue);
    }

    @Override
    public String getCustomString(String key, String defaultValue) {
        return getStringFromResources(key,defaultValue);
    }

    /**
     * From here on, the priority lists, frequencies, flags, coin limits and country return their
     * argument unchanged. TestAdPrioritiesAndroidResourceSettings overrides several of the
     * priority lists.
     */
    @Override
    public String[] getDisplayRewardedPriority(String[] defaultValues) {
        return defaultValues;
    }

    @Override
    public String[] getDisplayInterstitialPriority(String[] defaultValues) {
        return defaultValues;
    }

    @Override
    public String[] getDisplayInterstitialPriorityMoreGames(String[] defaultValues) {
        return defaultValues;
    }

    @Override
    public String[] getDisplayInterstitialPriorityTimer(String[] defaultValues) {
        return defaultValues;
    }

    @Override
    public String[] getDisplayInterstitialPriorityAppLoaded(String[] defaultValues) {
        return defaultValues;
    }

    @Override
    public String[] getDisplayInterstitialPriorityIngame(String[] defaultValues) {
        return defaultValues;
    }

    @Override
    public String[] getDisplayInterstitialPriorityAppExit(String[] defaultValues) {
        return defaultValues;
    }

    @Override
    public String[] getDisplayInterstitialPriorityGetCoins(String[] defaultValues) {
        return defaultValues;
    }

    @Override
    public String[] getDisplayInterstitialCustomEvent(String[] defaultValues) {
        return defaultValues;
    }

    @Override
    public String[] getDisplayBannerPriority(String[] defaultValues) {
        return defaultValues;
    }

    @Override
    public int getChartboostValue(int defaultFreq) {
        return defaultFreq;
    }

    @Override
    public int getAdRepeatGameOver(int defaultFreq) {
        return defaultFreq;
    }

    @Override
    public int getAdRepeatByTime(int defaultFreq) {
        return defaultFreq;
    }

    @Override
    public int getAdRepeatCustomEvent(int defaultFreq) {
        return defaultFreq;
    }

    @Override
    public boolean isAdEnabledOnLaunch(boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public boolean isAdEnabled(boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public boolean isAdOnExitEnabled(boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public boolean isBannerEnabled(boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public boolean isRewardedAdResetTimer(boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public boolean isGetCoinsAdEnabled(boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public int getCoinsMaxTimes(int defaultValue) {
        return defaultValue;
    }

    @Override
    public String getCountry(String defaultValue) {
        return defaultValue;
    }

    /**
     * The five limits read integer resources under fixed names, with the caller's default used
     * when a resource is missing. Example: with no interstitial_cache_limit resource,
     * getInterstitialCacheLimit(3) returns 3.
     */
    @Override
    public int getInterstitialCacheLimit(int defaultValue) {
        return getIntFromResources("interstitial_cache_limit", defaultValue);
    }

    @Override
    public int getRewardedCacheLimit(int defaultValue) {
        return getIntFromResources("rewarded_cache_limit", defaultValue);
    }

    @Override
    public int getBannerCacheLimit(int defaultValue) {
        return getIntFromResources("banner_cache_limit", defaultValue);
    }

    @Override
    public int getCacheNetworkLoadFailBlockMilliseconds(int defaultValue) {
        // The resource must be named exactly cache_block_load_miliseconds, spelled as written
        // here, for its value to be read.
        return getIntFromResources("cache_block_load_miliseconds", defaultValue);
    }

    @Override
    public int getLoadAdOnLaunchTimeout(int defaultValue) {
        return getIntFromResources("on_loaded_timeout", defaultValue);
    }

}
