/*
 * Forwards every BxLog message, at any level, to the Unity object "BxAds" through its "logEvent"
 * method as "[tag] msg"; constructing an instance registers it as the BxLog listener.
 */
package com.galvenor.unity;

import com.galvenor.utils.BxLog;
import com.unity3d.player.UnityPlayer;

public class Logger implements BxLog.Listener {
	public static final String callbackName = "logEvent";
	private static final String objectName = "BxAds";

	public Logger() {
		BxLog.setListener(this);
	}

	@Override
	public void onBxLog(String tag, String msg) {
		log(tag, msg);
	}

	@Override
	public void onBxLogWarning(String tag, String msg) {
		log(tag, msg);
	}

	@Override
	public void onBxLogError(String tag, String msg) {
		log(tag, msg);
	}

	private void log(String tag, String msg) {
		UnityPlayer.UnitySendMessage(objectName, callbackName, "[" + tag + "] " + msg);
	}

}
