// Stand-in for GMA's RequestConfiguration: its builder takes the test device ids.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    private RequestConfiguration() {
    }

    public static class Builder {
        /**
         * Ignores the ids, unlike GMA, which keeps them in the configuration.
         */
        public Builder setTestDeviceIds(List<String> ids) {
            return this;
        }

        public RequestConfiguration build() { return new RequestConfiguration(); }
    }
}
