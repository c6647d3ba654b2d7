/*
 * Relays Chartboost SDK callbacks, each identified by a location string, to the Advertising
 * entries in a shared list whose code matches that location. Interstitial callbacks also update
 * the matched entries' state: loading is cleared on cache or failure, show() runs on display and
 * hide() on close. Each state change happens before the entry's IAdListener is notified.
 * Rewarded-video callbacks change no entry state and only notify listeners, and the reward goes
 * only to listeners that implement IRewardedAdListener. Every forwarding callback calls getAds
 * again, so matching always uses the list's current contents.
 */
package com.galvenor.ads.chartboost;

import com.galvenor.ads.Advertising;
import com.galvenor.ads.IRewardedAdListener;
import com.galvenor.utils.BxLog;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.util.ArrayList;

/**
 * Forwards Chartboost callbacks to every Advertising entry whose code equals the callback's
 * location. More-apps events and the dismiss callbacks are only logged.
 */
public class CustomChartBoostDelegate extends ChartboostDelegate {
    /**
     * Used only as the source of the network name that tags every log line.
     */
    private ChartboostAdProvider provider;
    /**
     * The caller's list is kept by reference, so entries added to it after construction are still
     * matched by later callbacks.
     */
    private ArrayList<Advertising> placements;

    public CustomChartBoostDelegate(ChartboostAdProvider provider, final ArrayList<Advertising> ads) {
        this.provider = provider;
        placements = ads;
    }

    @Override
    public boolean shouldRequestInterstitial(String location) {
        BxLog.log(provider.getNetworkName(), "SHOULD REQUEST INTERSTITIAL '" + (location != null ? location : "null"));
        // Only logs; the decision itself is left to ChartboostDelegate's default.
        return super.shouldRequestInterstitial(location);
    }

    @Override
    public boolean shouldDisplayInterstitial(String location) {
        BxLog.log(provider.getNetworkName(), "SHOULD DISPLAY INTERSTITIAL '" + (location == null ? "null" : location));
        // Returns true for every location, including null, so this delegate never blocks an
        // interstitial from displaying.
        return true;
    }

    @Override
    public void didCacheInterstitial(String location) {
        BxLog.log(provider.getNetworkName(), "DID CACHE INTERSTITIAL '" + (location != null ? location : "null"));
        for (Advertising ad : getAds(location)) {
            // Loading is cleared before the listener runs, so a listener that checks the entry's
            // loading state already sees the load as finished.
            ad.setLoading(false);
            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdLoaded();
            }
        }
    }

    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        BxLog.log(provider.getNetworkName(), "DID FAIL TO LOAD INTERSTITIAL '" + (location != null ? location : "null") + " Error: " + error.name());
        for (Advertising ad : getAds(location)) {
            // Failure clears the loading state the same way a successful cache does, so the entry
            // is never left marked as loading.
            ad.setLoading(false);
            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdNotLoaded();
            }
        }
    }

    @Override
    public void didDismissInterstitial(String location) {
        BxLog.log(provider.getNetworkName(), "DID DISMISS INTERSTITIAL: " + (location == null ? "null" : location));
    }

    @Override
    public void didCloseInterstitial(String location) {
        BxLog.log(provider.getNetworkName(), "DID CLOSE INTERSTITIAL: " + (location != null ? location : "null"));
        for (Advertising ad : getAds(location)) {
            // hide() runs before onAdClosed, so the listener observes the entry as no longer
            // showing.
            ad.hide();
            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdClosed();
            }
        }
    }

    @Override
    public void didClickInterstitial(String location) {
        BxLog.log(provider.getNetworkName(), "DID CLICK INTERSTITIAL: " + (location != null ? location : "null"));
        for (Advertising ad : getAds(location)) {
            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdClicked();
            }
        }
    }

    @Override
    public void didDisplayInterstitial(String location) {
        BxLog.log(provider.getNetworkName(), "DID DISPLAY INTERSTITIAL: " + (location != null ? location : "null"));
        for (Advertising ad : getAds(location)) {
            // show() runs before onAdOpened, so the listener already sees the entry as showing.
            ad.show();
            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdOpened();
            }
        }
    }

    @Override
    public boolean shouldRequestMoreApps(String location) {
        BxLog.log(provider.getNetworkName(), "SHOULD REQUEST MORE APPS: " + (location == null ? "null" : location));
        // The more-apps hooks below only log, and both should-hooks always approve.
        return true;
    }

    @Override
    public boolean shouldDisplayMoreApps(String location) {
        BxLog.log(provider.getNetworkName(), "SHOULD DISPLAY MORE APPS: " + (location == null ? "null" : location));
        return true;
    }

    @Override
    public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
        BxLog.log(provider.getNetworkName(), "DID FAIL TO LOAD MOREAPPS " + (location == null ? "null" : location) + " Error: " + error.name());
    }

    @Override
    public void didCacheMoreApps(String location) {
        BxLog.log(provider.getNetworkName(), "DID CACHE MORE APPS: " + (location == null ? "null" : location));
    }

    @Override
    public void didDismissMoreApps(String location) {
        BxLog.log(provider.getNetworkName(), "DID DISMISS MORE APPS " + (location == null ? "null" : location));
    }

    @Override
    public void didCloseMoreApps(String location) {
        BxLog.log(provider.getNetworkName(), "DID CLOSE MORE APPS: " + (location == null ? "null" : location));
    }

    @Override
    public void didClickMoreApps(String location) {
        BxLog.log(provider.getNetworkName(), "DID CLICK MORE APPS: " + (location == null ? "null" : location));
    }

    @Override
    public void didDisplayMoreApps(String location) {
        BxLog.log(provider.getNetworkName(), "DID DISPLAY MORE APPS: " + (location == null ? "null" : location));
    }

    @Override
    public void didFailToRecordClick(String uri, CBError.CBClickError error) {
        BxLog.log(provider.getNetworkName(), "DID FAILED TO RECORD CLICK " + (uri == null ? "null" : uri) + ", error: " + error.name());
    }

    @Override
    public boolean shouldDisplayRewardedVideo(String location) {
        BxLog.log(provider.getNetworkName(), String.format("SHOULD DISPLAY REWARDED VIDEO: '%s'", location == null ? "null" : location));
        return true;
    }

    @Override
    public void didCacheRewardedVideo(String location) {
        BxLog.log(provider.getNetworkName(), String.format("DID CACHE REWARDED VIDEO: '%s'", location != null ? location : "null"));
        // Unlike the interstitial path, rewarded callbacks leave loading and showing state
        // untouched and only notify listeners.
        for (Advertising ad : getAds(location)) {
            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdLoaded();
            }
        }
    }

    @Override
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
        BxLog.log(provider.getNetworkName(), String.format("DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s", location != null ? location : "null", error.name()));
        for (Advertising ad : getAds(location)) {
            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdNotLoaded();
            }
        }
    }

    @Override
    public void didDismissRewardedVideo(String location) {
        BxLog.log(provider.getNetworkName(), String.format("DID DISMISS REWARDED VIDEO '%s'", location == null ? "null" : location));
    }

    @Override
    public void didCloseRewardedVideo(String location) {
        BxLog.log(provider.getNetworkName(), String.format("DID CLOSE REWARDED VIDEO '%s'", location != null ? location : "null"));
        for (Advertising ad : getAds(location)) {
            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdClosed();
            }
        }
    }

    @Override
    public void didClickRewardedVideo(String location) {
        BxLog.log(provider.getNetworkName(), String.format("DID CLICK REWARDED VIDEO '%s'", location != null ? location : "null"));
        for (Advertising ad : getAds(location)) {
            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdClicked();
            }
        }
    }

    @Override
    public void didCompleteRewardedVideo(String location, int reward) {
        BxLog.log(provider.getNetworkName(), String.format("DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d", location == null ? "null" : location, reward));
        for (Advertising ad : getAds(location)) {
            // instanceof is false for a null listener, so no separate null check is needed here.
            // Listeners of any other type get no reward notification.
            if (ad.getAdListener() instanceof IRewardedAdListener) {
                ((IRewardedAdListener) ad.getAdListener()).onAdRewarded(reward);
            }
        }
    }

    @Override
    public void didDisplayRewardedVideo(String location) {
        BxLog.log(provider.getNetworkName(), String.format("DID DISPLAY REWARDED VIDEO '%s' FOR REWARD", location));
        for (Advertising ad : getAds(location)) {
            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdOpened();
            }
        }
    }

    @Override
    public void willDisplayVideo(String location) {
        BxLog.log(provider.getNetworkName(), String.format("WILL DISPLAY VIDEO '%s", location));
    }

    /**
     * Does a linear scan and builds a new list on each call. Every matching entry is returned, so
     * placements with codes "A", "B", "A" and location "A" give two entries, and both are
     * notified. If nothing matches, the list is empty and the caller's loop does nothing. A null
     * location matches no entry, because String.equals(null) is false.
     */
    private ArrayList<Advertising> getAds(String location) {
        ArrayList<Advertising> result = new ArrayList<Advertising>();
        for (Advertising ad : placements) {
            if (ad.getCode().equals(location)) {
                result.add(ad);
            }
        }

        return result;
    }
}
