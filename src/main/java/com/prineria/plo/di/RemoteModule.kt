/*
 * Registers network singletons with Koin: a lenient Gson, an OkHttp client built from the Android
 * context, a Retrofit instance built from those two, and three API services built from that
 * Retrofit instance.
 */
package com.prineria.plo.di

import com.prineria.plo.network.ApiServices
import com.prineria.plo.network.RetrofitProvider
import com.google.gson.GsonBuilder
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

private val remoteModule = module {
    single {
        // Lenient mode lets Gson parse JSON that is not strictly well-formed.
        GsonBuilder()
            .setLenient()
            .create()
    }

    single {
        RetrofitProvider.createOkHttpClient(androidContext())
    }

    single {
        // Koin resolves each get() by the type of the parameter it fills.
        RetrofitProvider.createRetrofit(get(), get())
    }

    single {
        ApiServices.createAuthApi(get())
    }

    single {
        ApiServices.createSuratApi(get())
    }

    single {
        ApiServices.createKontakApi(get())
    }
}

/**
 * Provides a Koin Module definition for remote/network related modules.
 *
 * @return [org.koin.core.module.Module] for network definitions.
 */
fun getRemoteModule() = remoteModule
