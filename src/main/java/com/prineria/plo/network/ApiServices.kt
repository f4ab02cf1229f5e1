package com.prineria.plo.network

import com.prineria.plo.data.network.api.AuthAPI
import com.prineria.plo.data.network.api.KontakAPI
import com.prineria.plo.data.network.api.SuratAPI
import retrofit2.Retrofit

/**
 * Each factory builds its interface from the given Retrofit, so all share one client and converter
 * setup.
 */
object ApiServices {
    fun createAuthApi(retrofit: Retrofit): AuthAPI {
        return retrofit.create(AuthAPI::class.java)
    }

    fun createKontakApi(retrofit: Retrofit): KontakAPI {
        return retrofit.create(KontakAPI::class.java)
    }

    fun createSuratApi(retrofit: Retrofit): SuratAPI {
        return retrofit.create(SuratAPI::class.java)
    }
}
