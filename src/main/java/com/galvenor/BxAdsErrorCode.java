/*
 * Fixed set of error codes; declaration order determines each constant's ordinal.
 */
package com.galvenor;

public enum BxAdsErrorCode {
    UNKNOWN,
    PLACEMENT_CUSTOM_CONDITION,
    ADS_DISABLED,
    CACHE_NULL,
    NO_FILL,
    NETWORK_PROVIDER_NULL,
    TIMEOUT,
}
