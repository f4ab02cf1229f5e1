/*
 * Provides three domain use cases as Koin singletons, created once on first request.
 */
package com.prineria.plo.di

import com.prineria.plo.domain.interactor.GetAuthInteractor
import com.prineria.plo.domain.interactor.GetKontakUseCase
import com.prineria.plo.domain.interactor.GetSurat
import org.koin.dsl.module

val useCaseModule = module {
    // Each get() resolves its argument by type, so that type must be registered.
    single { GetAuthInteractor(get()) }
    single { GetSurat(get()) }
    single { GetKontakUseCase(get()) }
}
