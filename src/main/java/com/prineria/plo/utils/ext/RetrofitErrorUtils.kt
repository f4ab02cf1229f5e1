/*
 * Turns Retrofit responses into a success callback or a Throwable carrying a user-facing message.
 * 401 and 404 get fixed messages; other failures, and successes with no body, take the message
 * from the error body.
 */
package com.prineria.plo.utils.ext

import org.json.JSONObject
import timber.log.Timber
import retrofit2.Response

fun Response<*>.getError(): Throwable {
    val errorString = this.errorBody()?.string() ?: ""
    var userMessage: String = errorString
    try {
        val jsonObject = JSONObject((errorString))
        // If the body is not JSON or has no user_message, the raw body text stays as the message,
        // and an absent body gives an empty message.
        userMessage = jsonObject.getString("user_message")
    } catch (e: Exception) {
        Timber.e(e)
    }
    return Throwable(userMessage)
}

fun Response<*>.getErrorCode(codeResponse: Int): Throwable {
    // reads and discards the error body
    this.errorBody()?.string()
    var userMessage = ""
    // Any other code leaves the message empty.
    when (codeResponse) {
        404 -> {
            userMessage = "Data tidak ditemukan"
        }
        401 -> {
            userMessage = "Sepertinya Anda telah logout dari Aplikasi"
        }
    }

    return Throwable(userMessage)
}

fun <T> Response<T>.parseResponse(success: (response: T) -> Unit, error: (error: Throwable) -> Unit) {
    if (this.isSuccessful) {
        val body = this.body()
        if (body != null) {
            success.invoke(body)
        } else {
            Timber.d("Parse Error API")
            // For example, an empty 204 reply ends up here.
            error.invoke(this.getError())
        }
    } else {
        Timber.d("Parse Error Server")
        Timber.d("error code: ${this.code()}")
        Timber.d("error userMessage: ${this.message()}")
        val throwable = when (this.code()) {
            401, 404 -> {
                this.getErrorCode(this.code())
            }
            else -> {
                this.getError()
            }
        }

        error(throwable)
    }
}
