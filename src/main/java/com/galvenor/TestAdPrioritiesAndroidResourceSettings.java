/*
 * Extends the resource settings so that selected display priority lists can be overridden from
 * string resources for testing. Each override joins the default array with '#', reads a string
 * resource of a fixed name using that joined text as the fallback, and splits the result on '#'
 * again. The banner, plain interstitial, timer and custom-event lists still defer to the parent,
 * which returns the defaults unchanged.
 */
package com.galvenor;

import android.content.Context;
import android.text.TextUtils;

public class TestAdPrioritiesAndroidResourceSettings extends AndroidResourceSettings {

    public TestAdPrioritiesAndroidResourceSettings(Context context) {
        super(context);
    }

    /**
     * Example: {"a","b"} becomes "a#b", and an empty array becomes an empty string.
     */
    private String priorityArrayToChunk(String[] prioritiesArray){
        return TextUtils.join("#",prioritiesArray);
    }

    /**
     * Example: "a#b" gives {"a","b"}. An empty string gives a one-element array holding "", not an
     * empty array.
     */
    private String[] priorityChunkToArray(String aChunk){
        return aChunk.split("#");
    }


    /**
     * Pass-throughs to the parent, which returns defaultValues as given.
     */
    @Override
    public String[] getDisplayInterstitialCustomEvent(String[] defaultValues) {
        return super.getDisplayInterstitialCustomEvent(defaultValues);
    }

    @Override
    public String[] getDisplayBannerPriority(String[] defaultValues) {
        return super.getDisplayBannerPriority(defaultValues);
    }

    @Override
    public String[] getDisplayInterstitialPriority(String[] defaultValues) {
        return super.getDisplayInterstitialPriority(defaultValues);
    }

    @Override
    public String[] getDisplayInterstitialPriorityAppExit(String[] defaultValues) {
        // A test_dip_exit resource holding "x#y" yields {"x","y"}. If the resource is absent or
        // empty, the defaults come back after the join and split round trip.
        String data = getStringFromResources("test_dip_exit", priorityArrayToChunk(defaultValues));
        return priorityChunkToArray(data);
    }

    @Override
    public String[] getDisplayInterstitialPriorityAppLoaded(String[] defaultValues) {
        String data = getStringFromResources("test_dip_loaded", priorityArrayToChunk(defaultValues));
        return priorityChunkToArray(data);
    }

    @Override
    public String[] getDisplayInterstitialPriorityGetCoins(String[] defaultValues) {
        String data =  getStringFromResources("test_dip_get_coins", priorityArrayToChunk(defaultValues));
        return priorityChunkToArray(data);
    }

    @Override
    public String[] getDisplayInterstitialPriorityIngame(String[] defaultValues) {
        String data = getStringFromResources("test_dip_ingame", priorityArrayToChunk(defaultValues));
        return priorityChunkToArray(data);
    }

    @Override
    public String[] getDisplayInterstitialPriorityMoreGames(String[] defaultValues) {
        String data = getStringFromResources("test_dip_more_games", priorityArrayToChunk(defaultValues));
        return priorityChunkToArray(data);
    }

    @Override
    public String[] getDisplayInterstitialPriorityTimer(String[] defaultValues) {
        return super.getDisplayInterstitialPriorityTimer(defaultValues);
    }

    @Override
    public String[] getDisplayRewardedPriority(String[] defaultValues) {
        String data = getStringFromResources("test_drp", priorityArrayToChunk(defaultValues));
        return priorityChunkToArray(data);
    }


}
