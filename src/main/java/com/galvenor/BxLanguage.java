package com.galvenor;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * The game's language: the device's, read when the host activity starts.
 */
public class BxLanguage {
	
	/**
	 * Records the device language (ISO code, lower case) in the default SharedPreferences under
	 * "bx_language", beside the host's other state.
	 */
	public static void Initialize(Activity activity){
		
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(activity).edit();
		
		editor.putString("bx_language", Locale.getDefault().getLanguage().toLowerCase());
		
		editor.commit();
		
	}
	
}
