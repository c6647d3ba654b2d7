/*
 * Chooses which ad network should load next and tracks load state per network, placement and ad
 * type. Callers pass a priority order of provider kinds. getBestProviderToLoad returns the first
 * network in that order that isAdAvailableToLoad accepts. That check looks at the global lock, the
 * per-placement load locks, how many networks already hold a ready ad against the type's limit,
 * and whether the network outranks the best ready one. Load locks are set by lockLoad and cleared
 * by unlockLoad, either at once or after a delay through a Timer. Failure counts are kept by
 * registerLoadFail, getLoadIntents and clearLoadFail, and each state table is guarded by
 * synchronizing on itself.
 */
package com.galvenor;

import com.galvenor.ads.AdProviders;
import com.galvenor.ads.AdTypes;
import com.galvenor.ads.IAdNetworkProvider;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class AdCache {
	/**
	 * Stored exactly as the constructor receives it, so the caller and this cache share one table;
	 * lookups synchronize on it.
	 */
	private final Hashtable<AdProviders, IAdNetworkProvider> networks;
	
	/**
	 * Pending delayed-unlock timers keyed by network, then placement id, then ad type; a new
	 * delayed unlock cancels the old one, so at most one stays per key.
	 */
	private final Hashtable<IAdNetworkProvider, Hashtable<String, Hashtable<AdTypes, Timer>>> unlockLoadTimers;
	/**
	 * Load locks keyed by network and placement id; each locked type appears once in the list, and
	 * a listed type makes isLoadLocked return true.
	 */
	private final Hashtable<IAdNetworkProvider, Hashtable<String, ArrayList<AdTypes>>> providersLocked;
	/**
	 * Consecutive load failure counts keyed by network, placement id and ad type; a missing entry
	 * reads as zero.
	 */
	private final Hashtable<IAdNetworkProvider, Hashtable<String, Hashtable<AdTypes, Integer>>> loadIntents;
	
	/**
	 * Per-type ceilings on how many networks may hold a ready ad before isAdAvailableToLoad admits
	 * only a network ranked ahead of the best ready one.
	 */
	private int interstitialLimit;
	private int rewardedLimit;
	private int bannerLimit;
	
	/**
	 * While true, isAdAvailableToLoad rejects every network, so getBestProviderToLoad returns
	 * null; set by lock and cleared by unlock.
	 */
	private boolean locked;
	
	public AdCache(Hashtable<AdProviders, IAdNetworkProvider> networks, int interstitialLimit, int rewardedLimit, int bannerLimit) {
		this.networks = networks;
		this.interstitialLimit = interstitialLimit;
		this.rewardedLimit = rewardedLimit;
		this.bannerLimit = bannerLimit;
		
		loadIntents = new Hashtable<>();
		providersLocked = new Hashtable<>();
		unlockLoadTimers = new Hashtable<>();
		locked = false;
	}
	
	/**
	 * Stops at the first acceptable network, so earlier entries in order win; a kind missing from
	 * networks maps to null and is skipped.
	 */
	public IAdNetworkProvider getBestProviderToLoad(AdProviders[] order, AdTypes type, String placementId) {
		IAdNetworkProvider bestProvider = null;
		
		for(int i = 0; i < order.length; i++) {
			IAdNetworkProvider network;
			synchronized(networks) {
				network = networks.get(order[i]);
			}
			
			if(isAdAvailableToLoad(network, type, placementId, order)) {
				bestProvider = network;
				break;
			}
		}
		
		return bestProvider;
	}
	
	public boolean isAdAvailableToLoad(IAdNetworkProvider network, AdTypes type, String placementId, AdProviders[] order) {
		boolean available = false;
		
		// Loading passes when fewer networks hold a ready ad than the limit, or when this network
		// ranks ahead of the best ready one. Example: limit 1, order [A, B, C], only C ready: the
		// count 1 is not below 1, but A at index 0 is before index 2, so A may load while C may
		// not.
		if(!locked && network != null && !isLoadLocked(network, type, placementId)) {
			// Retrieve the adNetworkProvider index in order...
			int index = -1;
			for(int i = 0; i < order.length; i++) {
				if(order[i].equals(network.getType())) {
					index = i;
					break;
				}
			}
			
			// But retrieve it just if it currently exists
			if(index != -1)
				if(getAdAvailableCount(type, placementId) < getAdLimit(type) || index < getHighestPriorityAvailableIndex(order, type, placementId)) {
					// If the ad not load or loading and is better than already ones available
					if(type == AdTypes.Interstitial) {
						// An interstitial may load only when none is cached unshown and none is
						// loading; a cached ad that was already shown counts as spent.
						available = !(network.isInterstitialAvailable(placementId) && !network.isCurrentInterstitialShowed(placementId)) && !network.isInterstitialLoading(placementId);
					}
					else if(type == AdTypes.Rewarded) {
						// The rewarded checks ignore placementId because the provider's rewarded
						// calls take no placement.
						available = !(network.isRewardedAdAvailable() && !network.isCurrentRewardedAdShowed()) && !network.isRewardedAdLoading();
					}
					else if(type == AdTypes.Banner) {
						// Banners have no shown flag here, so any ready or loading banner blocks a
						// new load.
						available = !network.isBannerAvailable(placementId) && !network.isBannerLoading(placementId);
					}
				}
		}
		
		return available;
	}
	
	/**
	 * Any type other than the three gives 0, and since a count is never below 0, only the priority
	 * test can then admit a load.
	 */
	public int getAdLimit(AdTypes type) {
		int limit = 0;
		if(type == AdTypes.Banner)
			limit = bannerLimit;
		else if(type == AdTypes.Rewarded)
			limit = rewardedLimit;
		else if(type == AdTypes.Interstitial)
			limit = interstitialLimit;
		return limit;
	}
	
	/**
	 * Counts every network in the table that has a ready ad of this type, whatever the priority
	 * order.
	 */
	public int getAdAvailableCount(AdTypes type, String placementId) {
		int count = 0;
		
		for(AdProviders provider : networks.keySet()) {
			IAdNetworkProvider n;
			synchronized(networks) {
				n = networks.get(provider);
			}
			
			if(isAdAvailable(n, type, placementId))
				count++;
		}
		
		return count;
	}
	
	/**
	 * The scan stops at the first network with a ready ad.
	 */
	public boolean isAdAvailable(AdTypes type, String placementId) {
		boolean available = false;
		
		for(AdProviders p : networks.keySet()) {
			IAdNetworkProvider provider;
			synchronized(networks) {
				provider = networks.get(p);
			}
			
			if(isAdAvailable(provider, type, placementId)) {
				available = true;
				break;
			}
		}
		
		return available;
	}
	
	/**
	 * A null network or an unrecognised type yields false.
	 */
	public boolean isAdAvailable(IAdNetworkProvider network, AdTypes type, String placementId) {
		boolean available = false;
		
		if(network != null) {
			if(type == AdTypes.Interstitial)
				available = network.isInterstitialAvailable(placementId);
			else if(type == AdTypes.Rewarded)
				available = network.isRewardedAdAvailable();
			else if(type == AdTypes.Banner)
				available = network.isBannerAvailable(placementId);
		}
		
		return available;
	}
	
	/**
	 * An empty order or no ready network gives null.
	 */
	public IAdNetworkProvider getHighestPriorityAvailableProvider(AdProviders[] order, AdTypes type, String placementId) {
		IAdNetworkProvider networkReady = null;
		
		if(order.length > 0) {
			int index = getHighestPriorityAvailableIndex(order, type, placementId);
				
			if(index != -1) {
				synchronized(networks) {
					networkReady = networks.get(order[index]);
				}
			}
		}
		
		return networkReady;
	}
	
	/**
	 * The scan runs from last to first and overwrites index at each ready network, so it ends at
	 * the lowest ready index. Example: order [A, B, C] with B and C ready sets 2, then 1, and
	 * returns 1; with none ready it returns -1.
	 */
	public int getHighestPriorityAvailableIndex(AdProviders[] order, AdTypes type, String placementId) {
		int index = -1;
		
		// This "for" starts from the worst providers index and finish in the better providers index.
		for(int i = order.length - 1; i >= 0; i--) {
			IAdNetworkProvider network;
			synchronized(networks) {
				network = networks.get(order[i]);
			}
			
			if(network != null) {
				if(type == AdTypes.Interstitial) {
					if(network.isInterstitialAvailable(placementId))
						index = i;
				}
				else if(type == AdTypes.Rewarded) {
					if(network.isRewardedAdAvailable())
						index = i;
				}
				else if(type == AdTypes.Banner) {
					if(network.isBannerAvailable(placementId))
						index = i;
				}
			}
		}

		return index;
	}
	
	public boolean isLoadLocked(IAdNetworkProvider network, AdTypes type, String placementId) {
		synchronized(providersLocked) {
			boolean result = false;
			
			Hashtable<String, ArrayList<AdTypes>> placements = providersLocked.get(network);
			if(placements != null) {
				ArrayList<AdTypes> types = placements.get(placementId);
				if(types != null)
					result = types.contains(type);
			}
			
			return result;
		}
	}
	
	/**
	 * Creates the nested tables on first use; locking a type that is already locked changes
	 * nothing.
	 */
	public void lockLoad(IAdNetworkProvider network, AdTypes type, String placementId) {
		synchronized(providersLocked) {
			if(!providersLocked.containsKey(network))
				providersLocked.put(network, new Hashtable<String, ArrayList<AdTypes>>());
			Hashtable<String, ArrayList<AdTypes>> placements = providersLocked.get(network);
			if(!placements.containsKey(placementId))
				placements.put(placementId, new ArrayList<AdTypes>());
			ArrayList<AdTypes> types = placements.get(placementId);
			if(!types.contains(type))
				types.add(type);
		}
	}
	
	/**
	 * Missing entries make this a no-op, and emptied tables and lists are left in place.
	 */
	public void unlockLoad(IAdNetworkProvider network, AdTypes type, String placementId) {
		if(network != null) {
			synchronized(providersLocked) {
				Hashtable<String, ArrayList<AdTypes>> placements = providersLocked.get(network);
				if(placements != null) {
					ArrayList<AdTypes> types = placements.get(placementId);
					if(types != null)
						types.remove(type);
				}
			}
		}
	}
	
	// Unlocks after the given delay, replacing any pending delayed unlock for the same type and placement
	public void unlockLoad(final IAdNetworkProvider network, final AdTypes type, final String placementId, int delay) {
		if(network != null) {
			Hashtable<AdTypes, Timer> types;
			synchronized(unlockLoadTimers) {
				if(!unlockLoadTimers.containsKey(network))
					unlockLoadTimers.put(network, new Hashtable<String, Hashtable<AdTypes, Timer>>());
				Hashtable<String, Hashtable<AdTypes, Timer>> placements = unlockLoadTimers.get(network);
				if(!placements.containsKey(placementId))
					placements.put(placementId, new Hashtable<AdTypes, Timer>());
				types = placements.get(placementId);
				// Cancelling the earlier timer leaves only the newest delay in force for this key.
				if(types.containsKey(type)) {
					types.get(type).cancel();
					types.remove(type);
				}
			}
			// Each delayed unlock gets its own Timer, and the task cancels it after running so the
			// timer's thread ends.
			Timer timer = new Timer();
			types.put(type, timer);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The task drops its own entry before unlocking, so a later call does not
					// cancel a timer that has already fired.
					synchronized(unlockLoadTimers) {
						Hashtable<String, Hashtable<AdTypes, Timer>> placements = unlockLoadTimers.get(network);
						if(placements != null) {
							Hashtable<AdTypes, Timer> timers = placements.get(placementId);
							if(timers != null)
								timers.remove(type);
						}
					}
					unlockLoad(network, type, placementId);
					timer.cancel();
				}
			}, delay);
		}
	}
	
	/**
	 * Returns the count after incrementing it, so the first failure gives 1; a null network
	 * records nothing and returns 0.
	 */
	public int registerLoadFail(IAdNetworkProvider network, AdTypes type, String placementId) {
		int tries = 0;
		
		if(network != null) {
			synchronized(loadIntents) {
				if(!loadIntents.containsKey(network))
					loadIntents.put(network, new Hashtable<String, Hashtable<AdTypes, Integer>>());
				Hashtable<String, Hashtable<AdTypes, Integer>> placements = loadIntents.get(network);
				if(!placements.containsKey(placementId))
					placements.put(placementId, new Hashtable<AdTypes, Integer>());
				Hashtable<AdTypes, Integer> types = placements.get(placementId);
				tries = 0;
				
				if(types.containsKey(type))
					tries = types.get(type);
				
				tries++;
				types.put(type, tries);
			}
		}
		
		return tries;
	}
	
	/**
	 * Removing the entry resets the count to zero, and the enclosing tables stay in place.
	 */
	public void clearLoadFail(IAdNetworkProvider network, AdTypes type, String placementId) {
		if(network != null) {
			synchronized(loadIntents) {
				if(loadIntents.containsKey(network)) {
					Hashtable<String, Hashtable<AdTypes, Integer>> placements = loadIntents.get(network);
					if(placements.containsKey(placementId)) {
						Hashtable<AdTypes, Integer> types = placements.get(placementId);
						if(types != null) {
							if(types.containsKey(type))
								types.remove(type);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Gives 0 when network is null or no failure is recorded for the key.
	 */
	public int getLoadIntents(IAdNetworkProvider network, AdTypes type, String placementId) {
		synchronized(loadIntents) {
			int tries = 0;
			
			if(network != null) {
				if(loadIntents.containsKey(network)) {
					Hashtable<String, Hashtable<AdTypes, Integer>> placements = loadIntents.get(network);
					if(placements != null) {
						Hashtable<AdTypes, Integer> types = placements.get(placementId);
						if(types != null) {
							if(types.containsKey(type))
								tries = types.get(type);
						}
					}
				}
			}
			
			return tries;
		}
	}
	
	public void lock() {
		locked = true;
	}
	
	public void unlock() {
		locked = false;
	}
}
