// Stand-in for the AppsFlyer purchase connector's PurchaseClient.
package com.appsflyer.api;

import android.content.Context;

public class PurchaseClient {
    /** True once a client started observing transactions. */
    public static boolean observing;
    public final boolean sandbox;

    private PurchaseClient(boolean sandbox) {
        this.sandbox = sandbox;
    }

    public void startObservingTransactions() {
        observing = true;
    }

    public static class Builder {
        private boolean sandbox;

        public Builder(Context context, Store store) {
        }

        public Builder logSubscriptions(boolean enabled) {
            return this;
        }

        public Builder autoLogInApps(boolean enabled) {
            return this;
        }

        public Builder setSandbox(boolean enabled) {
            sandbox = enabled;
            return this;
        }

        public PurchaseClient build() {
            return new PurchaseClient(sandbox);
        }
    }
}
