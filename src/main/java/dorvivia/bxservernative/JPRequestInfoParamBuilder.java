/*
 * Collects request parameters under fixed query names in a Hashtable, with each setter returning
 * the builder so calls chain. build returns the live table rather than a copy, so later setter
 * calls still change it.
 */
package dorvivia.bxservernative;

import java.util.Hashtable;

public class JPRequestInfoParamBuilder {
    private Hashtable<String, String> params;
    
    public JPRequestInfoParamBuilder() {
        params = new Hashtable<>();
    }
    
    public Hashtable<String, String> build() {
        return params;
    }
    
    public JPRequestInfoParamBuilder packageName(String packageName) {
        // A null argument throws NullPointerException because Hashtable rejects null values;
        // calling a setter again overwrites the earlier value.
        params.put("package", packageName);
        return this;
    }

    public JPRequestInfoParamBuilder language(String language) {
        params.put("language", language);
        return this;
    }

    public JPRequestInfoParamBuilder appVersionCode(String version) {
        params.put("appversion", version);
        return this;
    }

    public JPRequestInfoParamBuilder requestCountry() {
        // Sends a fixed "Y" flag rather than a country value.
        params.put("getcountry", "Y");
        return this;
    }

    public JPRequestInfoParamBuilder countryCode(String country) {
        params.put("countrycode", country);
        return this;
    }
    
    public JPRequestInfoParamBuilder experiment(String experimentId) {
        params.put("experiment_id", experimentId);
        return this;
    }
}
