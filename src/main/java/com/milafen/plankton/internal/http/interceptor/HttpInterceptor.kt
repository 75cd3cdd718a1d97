/*
 * Logs every OkHttp request before it goes down the chain and logs the response code once it
 * returns.
 */
package com.milafen.plankton.internal.http.interceptor

import com.milafen.plankton.internal.helper.Logger
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each request and the status of its response.
 */
class HttpInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        Logger.debug(TAG, "--> ${request.method} ${request.url}")
        // If proceed throws, no response line is logged and the exception reaches the caller.
        val response = chain.proceed(request)
        Logger.debug(TAG, "<-- ${response.code} ${request.url}")
        return response
    }

    companion object {
        private const val TAG = "HttpInterceptor"
    }
}
