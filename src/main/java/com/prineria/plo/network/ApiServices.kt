/*
 * Creates AuthApi, KontakApi and LetterApi implementations, imported here under alias names, from
 * a Retrofit instance the caller passes in. All three therefore share that instance's base URL,
 * converters and client.
 */
package com.prineria.plo.network

import com.prineria.plo.data.remote.api.AuthApi as AuthAPI
import com.prineria.plo.data.remote.api.KontakApi as KontakAPI
import com.prineria.plo.data.remote.api.LetterApi as SuratAPI
import retrofit2.Retrofit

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
