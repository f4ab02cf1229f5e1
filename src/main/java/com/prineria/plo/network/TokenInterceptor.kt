/*
 * Adds Accept: application/json to every request and, when App.instance.auth is not empty, a
 * Bearer Authorization header, then passes the request on.
 */
package com.prineria.plo.network

import android.util.Log
import com.prineria.plo.App
import okhttp3.Interceptor
import okhttp3.Response

class TokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = App.instance.auth
        val request = chain.request().newBuilder()

        // header replaces any earlier value, so setting Accept twice leaves just one.
        if (!token.equals("")) {
            request.header("Authorization", "Bearer $token")
                .header("Accept", "application/json")
            Log.d("TokenIntercepter", "Authorization -- bearer token attached")
        }
        request.header("Accept", "application/json")

        return chain.proceed(request.build())
    }
}
