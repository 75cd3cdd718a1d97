/*
 * Dagger factory that builds a Retrofit instance from the NetworkModule and an OkHttpClient pulled
 * from its provider at each get(). It holds no cache; in the component both this factory and the
 * client provider are wrapped in DoubleCheck, so one Retrofit uses one shared client.
 */
package com.milafen.plankton.internal.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitFactory implements Factory<Retrofit> {
  public final NetworkModule networkModule;

  public final Provider<OkHttpClient> okHttpClientProvider;

  public RetrofitFactory(NetworkModule networkModule,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.networkModule = networkModule;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofit(networkModule, okHttpClientProvider.get());
  }

  public static RetrofitFactory create(NetworkModule networkModule,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new RetrofitFactory(networkModule, okHttpClientProvider);
  }

  /**
   * Rejects a null result from the module with a NullPointerException instead of returning it.
   */
  public static Retrofit provideRetrofit(NetworkModule instance, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofit(okHttpClient));
  }
}
