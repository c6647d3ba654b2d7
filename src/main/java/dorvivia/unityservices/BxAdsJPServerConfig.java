/*
 * Answers ad-configuration queries by reading keys from the server adapter, with the caller's
 * value used as the default. The priority getters read a string under a short key and split it on
 * '#' into an ordered array. When the lookup yields "fallback", which is also the default passed
 * in, the caller's local array is returned unchanged. The integer getters pass their default
 * straight to the lookup. The boolean getters encode their default as 1 or 0 and treat only a
 * stored 1 as true.
 */
package dorvivia.unityservices;

import dorvivia.bxserverunity.BxServerUnityAdapter;

import com.galvenor.IBxAdsConfiguration;

import java.util.Hashtable;

/**
 * Class: BxAdsJPServerConfig<br>
 * When the configuration for the dynamic Ads need to be read from JSONP server, this
 * adapter is used so json parsing will not need to be modified in each app.
 * @see com.galvenor.IBxAdsConfiguration
 */
public class BxAdsJPServerConfig implements IBxAdsConfiguration{
    //region Private Members
    //JSONP server extended references
    BxServerUnityAdapter server;

    //endregion

    //region Constructors and Initialization
    public BxAdsJPServerConfig (BxServerUnityAdapter _server)
    {
        // Every getter except the three custom map methods calls this adapter, so it must be
        // non-null before any of them is used.
        server = _server;
    }
    //endregion

    //region helpers
    private String[] adPriorityToArray(String adPriority) {
        // Example: "a#b#c" gives {"a","b","c"}; "a#b#" gives {"a","b"} because String.split drops
        // trailing empty strings; a string without '#' gives a one-element array.
        return adPriority.split("#");
    }

    //endregion

    //region IBxAdsConfiguration Implmentation
    public Hashtable<String, Integer> getCustomIntegerMap(Hashtable<String, Integer> customMap) {
        // The map comes back untouched; no server values are merged into it, and the same holds
        // for the string and float map methods below.
        return customMap;
    }

    public Hashtable<String, String> getCustomStringMap(Hashtable<String, String> customMap) {
        return customMap;
    }

    public Hashtable<String, Float> getCustomFloatMap(Hashtable<String, Float> customMap) {
        return customMap;
    }

    /**
     * The caller's default goes straight to the server lookup, so what is returned for a missing
     * key depends only on that lookup.
     */
    public int getCustomInteger(String key, int defaultValue) {
        return server.getInt(key, defaultValue);
    }

    public float getCustomFloat(String key, float defaultValue) {
        return server.getFloat(key, defaultValue);
    }

    public String getCustomString(String key, String defaultValue) {
        return server.getString(key, defaultValue);
    }

    /**
     * Example: if "drp" holds "x#y", the result is {"x","y"}. If the lookup yields "fallback",
     * localPriority is returned as given. A server value that is literally "fallback" cannot be
     * told apart from a missing key.
     */
    public String[] getDisplayRewardedPriority(String[] localPriority) {
        //Returns a key from JSONP server configuration
        String serverKey = server.getString("drp", "fallback");
        if(!serverKey.equals("fallback"))
            localPriority=adPriorityToArray(serverKey);
        return localPriority;
    }

    public String[] getDisplayInterstitialPriority(String[] localPriority) {
        // The interstitial getters below follow the same pattern, differing only in their key
        // ("dip", "dip_moregames", "dip_timer", "dip_loaded", "dip_ingame", "dip_exit",
        // "dip_getcoins", "dip_custom_event").
        String serverKey = server.getString("dip", "fallback");
        if(!serverKey.equals("fallback"))
            localPriority= adPriorityToArray(serverKey);
        return localPriority;
    }

    @Override
    public String[] getDisplayInterstitialPriorityMoreGames(String[] localPriority) {
        String serverKey = server.getString("dip_moregames", "fallback");
        if(!serverKey.equals("fallback"))
            localPriority= adPriorityToArray(serverKey);
        return localPriority;
    }

    @Override
    public String[] getDisplayInterstitialPriorityTimer(String[] localPriority) {
        String serverKey = server.getString("dip_timer", "fallback");
        if(!serverKey.equals("fallback"))
            localPriority= adPriorityToArray(serverKey);
        return localPriority;
    }

    @Override
    public String[] getDisplayInterstitialPriorityAppLoaded(String[] localPriority) {
        String serverKey = server.getString("dip_loaded", "fallback");
        if(!serverKey.equals("fallback"))
            localPriority= adPriorityToArray(serverKey);
        return localPriority;
    }

    @Override
    public String[] getDisplayInterstitialPriorityIngame(String[] localPriority) {
        String serverKey = server.getString("dip_ingame", "fallback");
        if(!serverKey.equals("fallback"))
            localPriority= adPriorityToArray(serverKey);
        return localPriority;
    }

    @Override
    public String[] getDisplayInterstitialPriorityAppExit(String[] localPriority) {
        String serverKey = server.getString("dip_exit", "fallback");
        if(!serverKey.equals("fallback"))
            localPriority= adPriorityToArray(serverKey);
        return localPriority;
    }

    @Override
    public String[] getDisplayInterstitialPriorityGetCoins(String[] localPriority) {
        String serverKey = server.getString("dip_getcoins", "fallback");
        if(!serverKey.equals("fallback"))
            localPriority= adPriorityToArray(serverKey);
        return localPriority;
    }

    @Override
    public String[] getDisplayInterstitialCustomEvent(String[] localPriority) {
        String serverKey = server.getString("dip_custom_event", "fallback");
        if(!serverKey.equals("fallback"))
            localPriority= adPriorityToArray(serverKey);
        return localPriority;
    }

    public String[] getDisplayBannerPriority(String[] localPriority) {
        String serverKey = server.getString("dbp", "fallback");
        if(!serverKey.equals("fallback"))
            localPriority= adPriorityToArray(serverKey);
        return localPriority;
    }

    /**
     * The value is read under the key "P2", not under a key named after the method.
     */
    public int getChartboostValue(int defaultPValue) {
        return server.getInt("P2", defaultPValue);
    }

    public int getAdRepeatGameOver(int defaultValue)
    {
        return server.getInt("ad_repeat_play", defaultValue);
    }

    @Override
    public int getAdRepeatByTime(int defaultValue) {
        return server.getInt("ad_repeat_by_time", defaultValue);
    }

    @Override
    public int getAdRepeatCustomEvent(int defaultValue) {
        return server.getInt("ad_repeat_custom_event", defaultValue);
    }

    public boolean isAdEnabledOnLaunch(boolean defaultValue)
    {
        // Example: defaultValue true becomes lookup default 1. A stored 1 gives true, while a
        // stored 0 or 2 gives false. Any value other than exactly 1 disables the feature.
        return server.getInt("ad_enabled_onlaunch", defaultValue ? 1 : 0) == 1;
    }

    public boolean isAdEnabled(boolean defaultValue)
    {
        return server.getInt("enable_ads", defaultValue ? 1 : 0) == 1;
    }

    @Override
    public boolean isAdOnExitEnabled(boolean defaultValue) {
        return server.getInt("ad_on_exit", defaultValue ? 1 : 0) == 1;
    }

    @Override
    public boolean isBannerEnabled(boolean defaultValue) {
        return server.getInt("banner_enabled", defaultValue ? 1 : 0) == 1;
    }
    @Override
    public boolean isRewardedAdResetTimer(boolean defaultValue){
        return server.getInt("rewarded_reset_timer", defaultValue ? 1 : 0) == 1;
    }
    @Override
    public boolean isGetCoinsAdEnabled(boolean defaultValue) {
        return server.getInt("get_coins_enabled", defaultValue ? 1 : 0) == 1;
    }
    @Override
    public int getCoinsMaxTimes(int defaultValue) {
        return server.getInt("get_coins_max_times",defaultValue);
    }
    /**
     * defaultValue is ignored; the result is whatever the server's country lookup returns.
     */
    public String getCountry(String defaultValue)
    {
        return server.getCountry();
    }

    @Override
    public int getInterstitialCacheLimit(int defaultValue){return server.getInt("interstitial_cache_limit",defaultValue);}

    @Override
    public int getRewardedCacheLimit(int defaultValue) {
        return server.getInt("rewarded_cache_limit",defaultValue);
    }

    @Override
    public int getBannerCacheLimit(int defaultValue) {
        return server.getInt("banner_cache_limit",defaultValue);
    }

    @Override
    public int getCacheNetworkLoadFailBlockMilliseconds(int defaultValue) {
        // The key is spelled "cache_block_load_miliseconds", and the server entry must match that
        // spelling exactly or the default is used.
        return server.getInt("cache_block_load_miliseconds",defaultValue);
    }

    @Override
    public int getLoadAdOnLaunchTimeout(int defaultValue) {
        // The timeout is read under "on_loaded_timeout", whose name differs from the method's
        // name.
        return server.getInt("on_loaded_timeout",defaultValue);
    }

    //endregion
}
