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

    /**
     * Prefers the SIM country, then the network country, upper-cased ("us" becomes "US"). Returns
     * "" when neither is known. The result is stored for isAvailable.
     */
    public String solve(){

        String provider = "";

        TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);

        if (tm != null){

                String sim = tm.getSimCountryIso();

                if (sim != null && !sim.isEmpty()){

                    provider = sim.toUpperCase();

                } else{

                    String network = tm.getNetworkCountryIso();

                    if (network != null){
                        provider  = network.toUpperCase();

                    }

            }

        }

        this.country = provider;
        return this.country;

    }

    /**
     * False until solve has run and found a country.
     */
    public boolean isAvailable(){


        return (country != null && !country.isEmpty());



    }

}
