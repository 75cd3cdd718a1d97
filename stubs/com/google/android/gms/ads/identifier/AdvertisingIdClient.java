// Stand-in for Google Play services' AdvertisingIdClient: answers a fixed advertising id that a test may set.
package com.google.android.gms.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {
    /** The id every call answers; a test may set it, e.g. to a listed test-device id. */
    public static volatile String id = "6f1d2c3b-4a5e-4f60-8b7c-9d0e1f2a3b4c";
    public static volatile boolean limitAdTracking = false;

    /**
     * Answers on any thread, unlike Play services, which throws when called on the main thread.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info(id, limitAdTracking);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
