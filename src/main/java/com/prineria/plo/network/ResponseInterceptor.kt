package com.prineria.plo.network

import com.prineria.plo.App
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class ResponseInterceptor : Interceptor {
    /**
     * Builds a response locally so callers see an HTTP error with the message as a JSON-typed
     * body.
     */
    private fun buildErrorResponse(code: Int, message: String, chain: Interceptor.Chain): Response {
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        return Response.Builder()
            .protocol(Protocol.HTTP_1_1)
            .code(code)
            .message("network error")
            .body(message.toResponseBody(mediaType))
            .request(chain.request())
            .build()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Offline requests never reach the network and get a local 422 instead.
        if (!App.instance.isNetworkAvailable()) {
            return buildErrorResponse(422, "Mohon periksa koneksi internet Anda", chain)
        }

        // A missing body or a non-JSON content type fails the check and becomes a 422 too; the
        // refused response is closed, which frees its body and connection.
        return try {
            val response = chain.proceed(chain.request())
            check(response.body?.contentType()?.subtype == "json") {
                response.close()
                "Ada yang bermasalah dengan server, coba lagi nanti"
            }
            response
        } catch (e: Exception) {
            timber.log.Timber.e(e)
            // An exception without a message is named by its class instead.
            buildErrorResponse(422, e.localizedMessage ?: e.toString(), chain)
        }
    }
}
