// Stand-in for the AppsFlyer purchase connector's PurchaseClient.
package com.appsflyer.api;

import android.content.Context;

/**
 * The builder's calls store nothing in this stub and build returns a client that ignores them all.
 */
public class PurchaseClient {
    private PurchaseClient() {
    }

    /**
     * Empty here; the real client starts observing and logging purchases.
     */
    public void startObservingTransactions() {
    }

    public static class Builder {
        public Builder(Context context, Store store) {
        }

        public Builder logSubscriptions(boolean enabled) {
            return this;
        }

        public Builder autoLogInApps(boolean enabled) {
            return this;
        }

        public Builder setSandbox(boolean enabled) {
            return this;
        }

        public PurchaseClient build() {
            return new PurchaseClient();
        }
    }
}
