/*
 * Finds a country code through the telephony service, preferring the SIM's country and falling
 * back to the network's, upper-cased. solve stores its result, and isAvailable reports whether the
 * last solve found a non-empty code; it is false before any solve.
 */
package dorvivia.bxservernative;

import android.content.Context;
import android.telephony.TelephonyManager;

public class LocalCountryProvider {
    private Context context;
    private String country;

    public LocalCountryProvider(Context context) {
        this.context = context;
        this.country = null;
    }

    public String solve() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(
            Context.TELEPHONY_SERVICE);
        String result = "";

        // With no telephony service the result stays "", which isAvailable treats as unavailable.
        if (tm != null) {
            String sim = tm.getSimCountryIso();

            if (sim != null && !sim.isEmpty()) {
                result = sim.toUpperCase();
            } else {
                String network = tm.getNetworkCountryIso();

                if (network != null) {
                    result = network.toUpperCase();
                }
            }
        }

        this.country = result;
        return result;
    }

    public boolean isAvailable() {
        return (this.country != null && !this.country.isEmpty());
    }
}
