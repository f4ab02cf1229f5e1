package com.prineria.plo.di

import com.prineria.plo.utils.PreferencesProvider
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

private val appModule = module {
    single {
        // One shared preferences instance for the whole app, opened under the name
        // "plo_kemenpora".
        PreferencesProvider.getPreferences(androidContext(), "plo_kemenpora")
    }
}

/**
 * Provides a Koin Module definition for application-wide definitions.
 *
 * @return [org.koin.core.module.Module] for application-wide definitions.
 */
fun getAppModule() = appModule
