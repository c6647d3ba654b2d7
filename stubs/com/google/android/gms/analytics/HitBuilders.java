/*
 * Stand-in for Google Analytics' com.google.android.gms.analytics.HitBuilders: each builder
 * gathers a hit's type and fields into the map a Tracker is sent.
 */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hit maps use plain keys such as type, category and dimension1, unlike Google Analytics, whose
 * builders emit Measurement Protocol parameters such as &t, &ec and &cd1.
 */
public class HitBuilders {

    static class HitBuilder {
        final Map<String, String> params = new LinkedHashMap<String, String>();

        HitBuilder(String type) {
            params.put("type", type);
        }

        public Map<String, String> build() {
            return new LinkedHashMap<String, String>(params);
        }
    }

    public static class AppViewBuilder extends HitBuilder {
        public AppViewBuilder() {
            super("appview");
        }
    }

    public static class ScreenViewBuilder extends HitBuilder {
        public ScreenViewBuilder() {
            super("screenview");
        }

        public ScreenViewBuilder setCustomDimension(int index, String dimension) {
            params.put("dimension" + index, dimension);
            return this;
        }
    }

    public static class EventBuilder extends HitBuilder {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            params.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            params.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            params.put("label", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            params.put("value", Long.toString(value));
            return this;
        }
    }
}
