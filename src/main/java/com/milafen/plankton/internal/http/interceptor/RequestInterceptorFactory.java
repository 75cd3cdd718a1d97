/*
 * Supplies HttpInterceptor objects through a raw Factory: provide() and get() each build a new
 * interceptor, while create() returns one shared factory kept in the nested holder class.
 */
package com.milafen.plankton.internal.http.interceptor;

import dagger.internal.Factory;

public final class RequestInterceptorFactory implements Factory {
    public HttpInterceptor provide() {
        return newInstance();
    }

    @Override
    public Object get() {
        return newInstance();
    }

    public static RequestInterceptorFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static HttpInterceptor newInstance() {
        return new HttpInterceptor();
    }

    public static final class InstanceHolder {
        public static final RequestInterceptorFactory INSTANCE = new RequestInterceptorFactory();
    }
}
