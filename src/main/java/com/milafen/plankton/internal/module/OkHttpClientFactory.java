/*
 * Dagger factory that builds an OkHttpClient by asking the NetworkModule for one, passing in the
 * interceptor taken from the injected provider. It caches nothing itself; the component wraps it
 * in DoubleCheck, so one client is built per component.
 */
package com.milafen.plankton.internal.module;

import com.milafen.plankton.internal.http.interceptor.HttpInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {
  public final NetworkModule networkModule;

  public final Provider<HttpInterceptor> interceptorProvider;

  public OkHttpClientFactory(NetworkModule networkModule,
      Provider<HttpInterceptor> interceptorProvider) {
    this.networkModule = networkModule;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(networkModule, interceptorProvider.get());
  }

  public static OkHttpClientFactory create(NetworkModule networkModule,
      Provider<HttpInterceptor> interceptorProvider) {
    return new OkHttpClientFactory(networkModule, interceptorProvider);
  }

  /**
   * Throws a NullPointerException when the module method returns null, so null never reaches
   * consumers such as Retrofit.
   */
  public static OkHttpClient provideOkHttpClient(NetworkModule instance,
      HttpInterceptor interceptor) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient(interceptor));
  }
}
