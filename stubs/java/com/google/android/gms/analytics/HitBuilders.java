// Plain stand-in for the Google Analytics HitBuilders (Play services analytics), written from
// how the app's code uses it. Not the vendor's code.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders of hits for {@link Tracker#send(Map)}.
 */
public class HitBuilders {

    /**
     * A screen view hit; it carries nothing here.
     */
    public static class AppViewBuilder {

        public AppViewBuilder() {
        }

        public Map<String, String> build() {
            return new HashMap<String, String>();
        }
    }
}
