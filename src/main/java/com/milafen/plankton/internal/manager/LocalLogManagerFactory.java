/*
 * Turns a RuntimeInfoManager provider into LocalLogManager objects; get() fetches the
 * RuntimeInfoManager on every call and passes it to newInstance, so the factory keeps no manager
 * of its own and each result is a separate object.
 */
package com.milafen.plankton.internal.manager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LocalLogManagerFactory implements Factory<LocalLogManager> {
    public final Provider<RuntimeInfoManager> configManagerProvider;

    public LocalLogManagerFactory(Provider<RuntimeInfoManager> configManagerProvider) {
        this.configManagerProvider = configManagerProvider;
    }

    @Override
    public LocalLogManager get() {
        return newInstance(configManagerProvider.get());
    }

    public static LocalLogManagerFactory create(Provider<RuntimeInfoManager> configManagerProvider) {
        return new LocalLogManagerFactory(configManagerProvider);
    }

    public static LocalLogManager newInstance(RuntimeInfoManager configManager) {
        return new LocalLogManager(configManager);
    }
}
