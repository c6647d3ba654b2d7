package com.galvenor.encrypt;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Would decrypt the ad network ids hidden in the networks_ids resource. The code hides its own
 * resources there, so this build decodes nothing: decrypt always refuses, no password ships and no
 * networks_ids resource ships. Ids reach BxAds in plain JSON from a caller instead
 * (AdNetworkIds.DeSerializeAdPlacements, then BxAds.setNetworkIds).
 */
public class Enigma {

	/**
	 * Always throws GeneralSecurityException.
	 */
	public static String decrypt(String encrypted, String password) throws GeneralSecurityException, IOException {
		throw new GeneralSecurityException("Enigma decodes nothing in this build; hand the ids in as plain JSON");
	}

	/**
	 * No password ships: always empty.
	 */
	public static String getEncryptedPassword() {
		return "";
	}
}
