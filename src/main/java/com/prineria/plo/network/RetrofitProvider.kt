/*
 * Builds the HTTP stack. createOkHttpClient assembles an OkHttpClient with a header logger,
 * ResponseInterceptor, TokenInterceptor and a logging authenticator. createRetrofit wraps a client
 * with Gson and scalar converters and a coroutine call adapter. The client from createOkHttpClient
 * goes into createRetrofit, and ApiServices turns the resulting Retrofit into API interfaces.
 */
package com.prineria.plo.network

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitProvider {
    /**
     * The base URL is read from the eoffice.baseUrl system property, falling back to the built-in
     * default when it is unset.
     */
    fun createRetrofit(okHttpClient: OkHttpClient, gson: Gson): Retrofit {
        return Retrofit.Builder()
            .baseUrl(System.getProperty("eoffice.baseUrl", "https://eoffice.example/api/"))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addConverterFactory(ScalarsConverterFactory.create())
            .client(okHttpClient)
            .build()
    }

    fun createOkHttpClient(context: Context): OkHttpClient {
        // Application interceptors run in the order they are added. The logger therefore sees each
        // request before TokenInterceptor adds its headers, and sees ResponseInterceptor's 422
        // replacements instead of the raw failures.
        return OkHttpClient.Builder()
            .addInterceptor(createLoggingInterceptor())
            .addInterceptor(ResponseInterceptor())
            .addInterceptor(TokenInterceptor())
            .authenticator(ResponseLogger())
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    private fun createLoggingInterceptor(): HttpLoggingInterceptor {
        val interceptor = HttpLoggingInterceptor(LogPrinter())
        interceptor.level = HttpLoggingInterceptor.Level.HEADERS
        interceptor.redactHeader("Authorization")
        interceptor.redactHeader("Cookie")
        interceptor.redactHeader("Set-Cookie")
        return interceptor
    }

    class LogPrinter : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            Log.d("api  `", message)
        }
    }
}
