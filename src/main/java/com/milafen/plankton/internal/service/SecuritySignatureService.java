/*
 * Declares one Retrofit GET on the base URL. It sends a package name, a timestamp and a signature
 * as request headers, and emits the boolean reply through an RxJava Observable.
 */
package com.milafen.plankton.internal.service;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;

public interface SecuritySignatureService {

    SecurityConstants CONSTANTS = SecurityConstants.INSTANCE;

    final class SecurityConstants {
        public static final String BASE_URL = "https://sec.service-host.example/";
        public static final String PACKAGE_NAME_HEADER = "PackageName";
        public static final String TIMESTAMP_HEADER = "Timestamp";
        public static final String SIGNATURE_HEADER = "DigitalSignature";
        public static final SecurityConstants INSTANCE = new SecurityConstants();
    }

    /**
     * Retrofit converts the long timestamp to its header text with toString, so it goes out as a
     * plain decimal number.
     */
    @GET(SecurityConstants.BASE_URL)
    Observable<Boolean> verifySignature(
            @Header(SecurityConstants.PACKAGE_NAME_HEADER) String packageName,
            @Header(SecurityConstants.TIMESTAMP_HEADER) long timestamp,
            @Header(SecurityConstants.SIGNATURE_HEADER) String digitalSignature);
}
