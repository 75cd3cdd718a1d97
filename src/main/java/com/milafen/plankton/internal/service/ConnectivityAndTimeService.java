/*
 * Declares two Retrofit GET calls on fixed absolute URLs: a connectivity probe whose Call carries
 * no body (Unit), and a time request emitted as an RxJava Observable of a long.
 */
package com.milafen.plankton.internal.service;

import io.reactivex.Observable;

import kotlin.Unit;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ConnectivityAndTimeService {

    UrlConstants CONSTANTS = UrlConstants.INSTANCE;

    final class UrlConstants {
        public static final String CONNECTIVITY_URL = "https://connectivitycheck.gstatic.com/generate_204";
        public static final String TIME_URL = "https://sec.service-host.example/time";
        public static final UrlConstants INSTANCE = new UrlConstants();
    }

    @GET(UrlConstants.CONNECTIVITY_URL)
    Call<Unit> checkConnectivity();

    @GET(UrlConstants.TIME_URL)
    Observable<Long> getServerTime();
}
