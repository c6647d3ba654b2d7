package com.galvenor.ads;

import com.galvenor.AdEvent;
import com.galvenor.utils.BxLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The ad network ids, in one or more id sets (a set is picked by its index). Read from plain JSON:
 * an array with one object per id set; each maps a network name (an AdProviders name) to its ids:
 *
 * <pre>
 * [ { "admob":      { "interstitial": { "NONE": "ca-app-pub-1/1", "ON_INGAME": "ca-app-pub-1/2" },
 *                     "banner": { "ON_BANNER": "ca-app-pub-1/3" },
 *                     "rewarded": "ca-app-pub-1/4", "native": "ca-app-pub-1/5" },
 *     "chartboost": { "key": "app id", "developerId": "app signature",
 *                     "interstitial": { "NONE": "Main Menu" }, "rewarded": "Default" } } ]
 * </pre>
 *
 * Every field is optional: "key" goes to init, "developerId" to setDeveloperId, "interstitial"
 * and "banner" map an AdEvent name (the placement name) to the id, "rewarded" and "native" are
 * single ids. Unknown network names are skipped.
 *
 * BxAds.setNetworkIds registers a set on each provider with {@link #registerIds} and answers its
 * id getters with {@link #getInterstitialId}, {@link #getBannerId} and {@link #getRewardedId}.
 */
public class AdNetworkIds {
	private static final String TAG = "AdNetworkIds";

	private static class NetworkIds {
		String key;
		String developerId;
		String rewarded;
		String nativeId;
		final Hashtable<String, String> interstitials = new Hashtable<String, String>();
		final Hashtable<String, String> banners = new Hashtable<String, String>();
	}

	private final ArrayList<Hashtable<AdProviders, NetworkIds>> sets = new ArrayList<Hashtable<AdProviders, NetworkIds>>();

	/**
	 * @throws IOException when the text is not JSON of the shape above
	 */
	public static AdNetworkIds DeSerializeAdPlacements(String json) throws IOException {
		AdNetworkIds result = new AdNetworkIds();
		try {
			JSONArray jsonSets = new JSONArray(json);
			for(int i = 0; i < jsonSets.length(); i++) {
				JSONObject jsonSet = jsonSets.getJSONObject(i);
				Hashtable<AdProviders, NetworkIds> set = new Hashtable<AdProviders, NetworkIds>();
				Iterator<String> names = jsonSet.keys();
				while(names.hasNext()) {
					String name = names.next();
					AdProviders provider = AdProviders.fromString(name);
					if(provider == null) {
						BxLog.warning(TAG, "Unknown network skipped: " + name);
						continue;
					}
					JSONObject jsonIds = jsonSet.getJSONObject(name);
					NetworkIds ids = new NetworkIds();
					ids.key = string(jsonIds, "key");
					ids.developerId = string(jsonIds, "developerId");
					ids.rewarded = string(jsonIds, "rewarded");
					ids.nativeId = string(jsonIds, "native");
					readPlacements(jsonIds, "interstitial", ids.interstitials);
					readPlacements(jsonIds, "banner", ids.banners);
					set.put(provider, ids);
				}
				result.sets.add(set);
			}
		} catch(JSONException e) {
			throw new IOException("Network ids are not valid JSON: " + e.getMessage(), e);
		}
		return result;
	}

	private static String string(JSONObject object, String name) throws JSONException {
		return object.isNull(name) ? null : object.getString(name);
	}

	private static void readPlacements(JSONObject jsonIds, String name, Hashtable<String, String> placements) throws JSONException {
		if(jsonIds.isNull(name))
			return;
		JSONObject jsonPlacements = jsonIds.getJSONObject(name);
		Iterator<String> keys = jsonPlacements.keys();
		while(keys.hasNext()) {
			String placement = keys.next();
			String id = string(jsonPlacements, placement);
			if(id != null)
				placements.put(placement, id);
		}
	}

	private NetworkIds get(int set, AdProviders network) {
		if(set < 0 || set >= sets.size() || network == null)
			return null;
		return sets.get(set).get(network);
	}

	/**
	 * Registers the set's ids for the provider's network: interstitial and banner ids under their
	 * placement names, the rewarded and native ids, then the key (init) and the developer id
	 * (setDeveloperId). The placements come first because some networks take their placement list
	 * when they start. Absent ids register nothing.
	 * @return false when the set has no entry for this network
	 */
	public boolean registerIds(int set, IAdNetworkProvider provider) {
		NetworkIds ids = get(set, provider.getType());
		if(ids == null)
			return false;

		for(String placement : ids.interstitials.keySet())
			provider.addInterstitialAd(placement, ids.interstitials.get(placement));
		for(String placement : ids.banners.keySet())
			provider.addBanner(placement, ids.banners.get(placement));
		if(ids.rewarded != null)
			provider.addRewardedAd(ids.rewarded);
		if(ids.nativeId != null)
			provider.addNativeAd(ids.nativeId);
		if(ids.key != null)
			provider.init(ids.key);
		if(ids.developerId != null)
			provider.setDeveloperId(ids.developerId);
		return true;
	}

	/**
	 * The interstitial id registered for the event's placement, or null.
	 */
	public String getInterstitialId(int set, AdProviders network, AdEvent event) {
		NetworkIds ids = get(set, network);
		return ids == null || event == null ? null : ids.interstitials.get(event.name());
	}

	/**
	 * The banner id registered for the event's placement, or null.
	 */
	public String getBannerId(int set, AdProviders network, AdEvent event) {
		NetworkIds ids = get(set, network);
		return ids == null || event == null ? null : ids.banners.get(event.name());
	}

	/**
	 * The rewarded id, or null.
	 */
	public String getRewardedId(int set, AdProviders network) {
		NetworkIds ids = get(set, network);
		return ids == null ? null : ids.rewarded;
	}
}
