/*
 * Resolves an uppercase country code from the SIM and falls back to the network operator, caching
 * the latest result. isAvailable is false until solve has stored a non-empty code.
 */
package com.galvenor;

import android.content.Context;
import android.telephony.TelephonyManager;

public class LocalCountryProvider {

    private Context context;
    private String country;

    public LocalCountryProvider(Context context){

        this.context = context;
        country = null;

    }

    public String solve(){

        String countryCode = "";

        TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);

        if (tm != null){

                String sim = tm.getSimCountryIso();

                if (sim != null && !sim.isEmpty()){

                    countryCode = sim.toUpperCase();

                } else{

                    // The network ISO is consulted only when the SIM value is null or empty. If
                    // neither yields a code, the result stays empty and isAvailable reports false.
                    String network = tm.getNetworkCountryIso();

                    if (network != null){
                        countryCode  = network.toUpperCase();

                    }

            }

        }

        this.country = countryCode;
        return this.country;

    }

    public boolean isAvailable(){


        return (country != null && !country.isEmpty());



    }

}
