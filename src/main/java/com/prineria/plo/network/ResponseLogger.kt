package com.prineria.plo.network

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class ResponseLogger : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        k.a.a.a("Response code: " + response.code)

        // Di sini kita tidak melakukan apa pun, hanya mencatat kode respons.
        val code = response.code
        // Returning null tells OkHttp not to retry, so the challenged response goes back
        // unchanged.
        return null
    }
}
