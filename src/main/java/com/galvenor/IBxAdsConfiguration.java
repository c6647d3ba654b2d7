/*
 * Configuration source queried by the ad code. Every getter takes the value to fall back on, so an
 * implementation can defer by returning that argument unchanged. AndroidResourceSettings does this
 * for most members and reads app resources only for the keyed lookups and the cache and timeout
 * limits.
 */
package com.galvenor;

import java.util.Hashtable;

public interface IBxAdsConfiguration {


    public Hashtable<String,Integer> getCustomIntegerMap(Hashtable<String,Integer> defaultMap);

    public Hashtable<String,String> getCustomStringMap(Hashtable<String,String> defaultMap);

    public Hashtable<String,Float> getCustomFloatMap(Hashtable<String,Float> defaultMap);

    /**
     * Keyed lookups. AndroidResourceSettings treats the key as a resource name of type integer,
     * dimen or string respectively.
     */
    public int getCustomInteger(String key, int defaultValue);

    public float getCustomFloat(String key, float defaultValue);

    public String getCustomString(String key, String defaultValue);

    /**
     * Ordered string lists, one per display case. TestAdPrioritiesAndroidResourceSettings
     * overrides several of these to read '#'-joined lists from string resources.
     */
    public String[] getDisplayRewardedPriority(String[] defaultValues);

    public String[] getDisplayInterstitialPriority(String[] defaultValues);
    public String[] getDisplayInterstitialPriorityMoreGames(String[] defaultValues);

    public String[] getDisplayInterstitialPriorityTimer(String[] defaultValues);

    public String[] getDisplayInterstitialPriorityAppLoaded(String[] defaultValues);

    public String[] getDisplayInterstitialPriorityIngame(String[] defaultValues);

    public String[] getDisplayInterstitialPriorityAppExit(String[] defaultValues);

    public String[] getDisplayInterstitialPriorityGetCoins(String[] defaultValues);

    public String[] getDisplayInterstitialCustomEvent(String[] defaultValues);

    public String[] getDisplayBannerPriority(String[] defaultValues);

    public int getChartboostValue(int defaultFreq);

    public int getAdRepeatGameOver(int defaultFreq);

    public int getAdRepeatByTime(int defaultFreq);

    public int getAdRepeatCustomEvent(int defaultFreq);

    public boolean isAdEnabledOnLaunch(boolean defaultValue);

    public boolean isAdEnabled(boolean defaultValue);

    public boolean isAdOnExitEnabled(boolean defaultValue);

    public boolean isBannerEnabled(boolean defaultValue);

    public boolean isRewardedAdResetTimer(boolean defaultValue);


    public boolean isGetCoinsAdEnabled(boolean defaultValue);

    public int getCoinsMaxTimes(int defaultValue);


    public String getCountry(String defaultValue);

    /**
     * AndroidResourceSettings reads these limits from integer resources with fixed names.
     */
    public int getInterstitialCacheLimit(int defaultValue);
    public int getRewardedCacheLimit(int defaultValue);
    public int getBannerCacheLimit(int defaultValue);

    public int getCacheNetworkLoadFailBlockMilliseconds(int defaultValue);
    public int getLoadAdOnLaunchTimeout(int defaultValue);




}
