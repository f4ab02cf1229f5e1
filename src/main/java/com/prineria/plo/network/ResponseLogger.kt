package com.prineria.plo.network

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class ResponseLogger : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        timber.log.Timber.d("Response code: " + response.code)

        // Di sini kita tidak melakukan apa pun, hanya mencatat kode respons.
        // Returning null tells OkHttp not to retry, so the challenged response goes back
        // unchanged.
        return null
    }
}
