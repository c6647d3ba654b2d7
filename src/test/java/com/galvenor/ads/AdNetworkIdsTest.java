/*
 * Parses the placement ids in Ads.IDS into an AdNetworkIds and looks up ids per id set, network
 * and ad event. Lookups that hit nothing return null and throw nothing. Unknown network keys are
 * skipped, while text that is not a JSON array is refused with an IOException. A final check
 * confirms that Enigma.decrypt rejects text that is not ciphertext.
 */
package com.galvenor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvenor.AdEvent;
import com.galvenor.ads.heyzap.HeyzapAdProvider;
import com.galvenor.ads.vungle.VungleAdProvider;
import com.galvenor.encrypt.Enigma;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.security.GeneralSecurityException;

@RunWith(RobolectricTestRunner.class)
public class AdNetworkIdsTest {

    @Test
    public void answersIdsPerSetAndRefusesOtherText() throws Exception {
        AdNetworkIds ids = AdNetworkIds.DeSerializeAdPlacements(Ads.IDS);
        // Ids are kept per event: adcolony has one for ON_INGAME but none for ON_EXIT, which gives
        // null.
        assertEquals("vz2", ids.getInterstitialId(0, AdProviders.adcolony, AdEvent.ON_INGAME));
        assertNull(ids.getInterstitialId(0, AdProviders.adcolony, AdEvent.ON_EXIT));
        assertEquals("ca-app-pub-1/2", ids.getBannerId(0, AdProviders.admob, AdEvent.ON_BANNER));
        assertEquals("1002", ids.getRewardedId(0, AdProviders.inmobi));
        // An id listed as empty comes back as "", unlike an absent one, which is null; set 2 does
        // not exist, so its lookup is null.
        assertEquals("", ids.getInterstitialId(1, AdProviders.admob, AdEvent.NONE));
        assertNull(ids.getRewardedId(1, AdProviders.vungle));
        assertNull(ids.getRewardedId(2, AdProviders.admob));
        // Vungle has no ids in set 1, so registering it reports false.
        assertFalse(ids.registerIds(1, new VungleAdProvider(Ads.activity())));

        // The unknown "othernet" key is ignored, and heyzap from the same set still registers.
        AdNetworkIds unknownSkipped = AdNetworkIds.DeSerializeAdPlacements("[{\"othernet\":{\"key\":\"k\"},\"heyzap\":{\"key\":\"h\"}}]");
        assertTrue(unknownSkipped.registerIds(0, new HeyzapAdProvider(Ads.activity())));
        try {
            // A top-level object instead of an array is refused.
            AdNetworkIds.DeSerializeAdPlacements("{\"admob\":{}}");
            fail();
        } catch (IOException expected) {
        }
        try {
            // Decrypting text that is not ciphertext throws GeneralSecurityException.
            Enigma.decrypt("anything", Enigma.getEncryptedPassword());
            fail();
        } catch (GeneralSecurityException expected) {
        }
    }
}
