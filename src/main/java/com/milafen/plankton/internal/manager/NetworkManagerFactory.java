/*
 * Assembles NetworkManager from three providers: the RuntimeInfoManager, a Retrofit instance and a
 * TimeManager. get() pulls each one and hands them to newInstance, which makes the only
 * constructor call here; the factory caches nothing, so repeated get() calls build new managers.
 */
package com.milafen.plankton.internal.manager;

import dagger.internal.Factory;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class NetworkManagerFactory implements Factory<NetworkManager> {
    public final Provider<RuntimeInfoManager> configManagerProvider;

    public final Provider<Retrofit> retrofitProvider;

    public final Provider<TimeManager> requestSignerProvider;

    public NetworkManagerFactory(Provider<RuntimeInfoManager> configManagerProvider,
                            Provider<Retrofit> retrofitProvider,
                            Provider<TimeManager> requestSignerProvider) {
        this.configManagerProvider = configManagerProvider;
        this.retrofitProvider = retrofitProvider;
        this.requestSignerProvider = requestSignerProvider;
    }

    @Override
    public NetworkManager get() {
        // Arguments are evaluated left to right: RuntimeInfoManager first, then Retrofit, then
        // TimeManager; if one provider throws, the ones after it are never asked.
        return newInstance(configManagerProvider.get(), retrofitProvider.get(), requestSignerProvider.get());
    }

    public static NetworkManagerFactory create(Provider<RuntimeInfoManager> configManagerProvider,
                                          Provider<Retrofit> retrofitProvider,
                                          Provider<TimeManager> requestSignerProvider) {
        return new NetworkManagerFactory(configManagerProvider, retrofitProvider, requestSignerProvider);
    }

    public static NetworkManager newInstance(RuntimeInfoManager configManager,
                                             Retrofit retrofit,
                                             TimeManager requestSigner) {
        return new NetworkManager(configManager, retrofit, requestSigner);
    }
}
