/*
 * Stand-in for the Chartboost SDK's com.chartboost.sdk.Model.CBError (the Chartboost SDK cannot be
 * had here as a jar): the reasons an ad fails or a click is not recorded.
 */
package com.chartboost.sdk.Model;

public final class CBError {

    private CBError() {
    }

    public enum CBImpressionError {
        /** The SDK was not started with an app id and signature. */
        SESSION_NOT_STARTED,
        /** No ad for an empty location. */
        NO_AD_FOUND
    }

    public enum CBClickError {
    }
}
