package com.galvenor.utils;

import android.util.Log;

/**
 * The library's log: each line goes to Android's log and to the one listener set, if any (the
 * Unity Logger sets itself).
 */
public class BxLog {

	public interface Listener {
		void onBxLog(String tag, String msg);

		void onBxLogWarning(String tag, String msg);

		void onBxLogError(String tag, String msg);
	}

	private static Listener listener;

	/**
	 * Replaces the previous listener; null stops forwarding.
	 */
	public static void setListener(Listener newListener) {
		listener = newListener;
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
		Listener l = listener;
		if (l != null)
			l.onBxLog(tag, msg);
	}

	public static void warning(String tag, String msg) {
		Log.w(tag, msg);
		Listener l = listener;
		if (l != null)
			l.onBxLogWarning(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
		Listener l = listener;
		if (l != null)
			l.onBxLogError(tag, msg);
	}
}
