// Plain stand-in for the Google Analytics HitBuilders (Play services analytics), written from
// how the app's code uses it. Not the vendor's code.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders of hits for {@link Tracker#send(Map)}.
 */
public class HitBuilders {

    /** Key of the hit type in a built hit. */
    public static final String HIT_TYPE = "hit_type";

    /**
     * A screen view hit.
     */
    public static class AppViewBuilder {

        public AppViewBuilder() {
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put(HIT_TYPE, "appview");
            return hit;
        }
    }
}
