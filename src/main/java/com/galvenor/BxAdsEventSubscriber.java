/*
 * Single-method callback that receives a BxAdsEvents value and an adNetwork string.
 */
package com.galvenor;

public interface BxAdsEventSubscriber {

    public void notify(BxAdsEvents event, String adNetwork);

}
