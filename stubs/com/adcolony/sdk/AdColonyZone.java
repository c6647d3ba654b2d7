/*
 * Stand-in for the AdColony SDK's com.adcolony.sdk.AdColonyZone: the zone of a request that did
 * not fill. The app reads nothing from it.
 */
package com.adcolony.sdk;

public class AdColonyZone {

    private final String zoneId;

    AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }
}
