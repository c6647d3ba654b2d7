/*
 * Checks whether Google Play services are available and caches the answer in static state, so
 * canUseServices stays false until a checkAvaiability call succeeds.
 */
package com.xf.googleplayservices;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class Utils {

	/**
	 * Keeps the status code from the latest availability check, overwritten on each call.
	 */
	public static int rcode = 13;
	// Se inicializa a false, ningun error lo puede cambiar a true.
	private static boolean useServices = false;
	
	public static boolean checkAvaiability(Context context) {
		rcode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if(rcode != ConnectionResult.SUCCESS) {
			useServices = false;
			Log.d("GPG", "NO ESTA EL SERVICIO!");		
		} else {
			useServices = true;
		}	
		return useServices;
	}
	
	public static boolean canUseServices() {
		return useServices;
	}
	
	
}
