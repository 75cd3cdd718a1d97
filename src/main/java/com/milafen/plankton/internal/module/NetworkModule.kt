/*
 * Dagger module that builds one OkHttpClient carrying the injected HttpInterceptor, then one
 * Retrofit on top of it with RxJava2 call adapters and Gson conversion against a fixed base URL.
 */
package com.milafen.plankton.internal.module

import com.milafen.plankton.internal.http.interceptor.HttpInterceptor
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
internal open class NetworkModule {

    @Provides
    @Singleton
    open fun provideOkHttpClient(loggingInterceptor: HttpInterceptor): OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .build()
    }

    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit {
        // Service interfaces created from this instance share the client, its interceptor and the
        // base URL.
        return Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(BASE_URL)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    companion object {
        private const val BASE_URL = "https://sdk.analytics.example"
    }
}
