/*
 * Reads integers, strings and floats from the app's packaged resources by resource name through
 * AndroidResourceSettings. Each getter takes a default that is returned when no resource of that
 * name exists.
 */
package com.galvenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidResourceSettingsTest {

    @Test
    public void readsShippedResourcesByNameAndFallsBackOnMissingNames() {
        AndroidResourceSettings settings = new AndroidResourceSettings(RuntimeEnvironment.getApplication());

        // The shipped value is 1, so the default of 7 goes unused; for a missing name the default
        // comes back and contains reports false.
        assertEquals(1, settings.getIntFromResources("ads_automatic_init", 7));
        assertTrue(settings.containsIntFromResources("gpgs_cloud_enabled"));
        assertEquals(7, settings.getIntFromResources("no_such_integer", 7));
        assertFalse(settings.containsIntFromResources("no_such_integer"));

        assertEquals("http://127.0.0.1:8765/web_services/RequestInfo.aspx",
                settings.getStringFromResources("bx_app_config_server_url", "default"));
        assertEquals("default", settings.getStringFromResources("no_such_string", "default"));
        // No shipped value overrides these, so each getter returns the default it was passed, 4
        // and 3, and 2.5 for the missing dimension.
        assertEquals(4, settings.getInterstitialCacheLimit(4));
        assertEquals(3, settings.getAdRepeatCustomEvent(3));
        assertEquals(2.5f, settings.getCustomFloat("no_such_dimen", 2.5f), 0f);
    }
}
