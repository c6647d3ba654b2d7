/*
 * Event kinds delivered through BxAdsEventSubscriber.notify, grouped by the inline comments.
 * Declaration order sets the ordinals, so inserting a constant shifts the ordinals of every
 * constant after it.
 */
package com.galvenor;

public enum BxAdsEvents {

    //closed result

    onAdWinClosedResult,
    onAdLoseClosedResult,
    onAdLoadClosedResult,
    onAdExitClosedResult,
    onAdRewardedClosedResult,
    onAdRewardedSuccess,
    OnGetCoinsAdClosed,

    //native ad
    onNativeAdEvent,

    //open closed

    onInterstitialOpened,
    onRewardedOpened,
    onBannerOpened,
    onBannerClosed,


    onAdShowRequested,

    onInterstitialClosed,
    onInterstitialNotOpened,
    onRewardedNotOpened,
    onBannerNotOpened,

    onAdLoaded,
    onAdNotLoaded;

}
