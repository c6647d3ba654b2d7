/*
 * Rewarded-ad listener that only logs. onAdRewarded writes the amount through BxLog under the
 * provider's string form, prefixed with the inherited TAG.
 */
package com.galvenor;

import com.galvenor.ads.AdProviders;
import com.galvenor.ads.DummyAdListener;
import com.galvenor.ads.IRewardedAdListener;
import com.galvenor.utils.BxLog;

public class DummyIRewardedAdListener extends DummyAdListener implements  IRewardedAdListener {


    public DummyIRewardedAdListener( AdProviders provider) {
        super(provider, " Rewarded ");
    }

    @Override
    public void onAdRewarded(double amount) {
        BxLog.log(provider.toString(), TAG + " onAdRewarded " + amount);
    }
}
