/*
 * Declares a Koin module that provides three repositories as app-wide singletons.
 */
package com.prineria.plo.di

import com.prineria.plo.data.onlinerepository.AuthRepository
import com.prineria.plo.data.onlinerepository.KontakRepository
import com.prineria.plo.data.onlinerepository.SuratRepository
import org.koin.dsl.module

val repoModule = module {
    // get() finds the constructor argument by type in a loaded Koin module.
    single { AuthRepository(get()) }
    single { SuratRepository(get()) }
    single { KontakRepository(get()) }
}
