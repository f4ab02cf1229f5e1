/*
 * Registers each screen's ViewModel with Koin, so a screen receives an instance bound to its
 * lifecycle. Each get() resolves one constructor argument by type from the other loaded modules.
 */
package com.prineria.plo.di

import com.prineria.plo.app.detailsurat.DetailSuratViewModel
import com.prineria.plo.app.detailsurat.infodetail.InfoDetailViewModel
import com.prineria.plo.app.detailsurat.konfirmasisurat.KonfirmasiSuratViewModel
import com.prineria.plo.app.detailsurat.menjawabdisposisi.MenjawabDispoViewModel
import com.prineria.plo.app.detailsurat.menyelesaikansurat.MenyelesaikanSuratViewModel
import com.prineria.plo.app.kontak.KontakViewModel
import com.prineria.plo.app.login.LoginViewModel
import com.prineria.plo.app.mendisposisisurat.MendisposisiSuratViewModel
import com.prineria.plo.app.persuratan.PersuratanViewModel
import com.prineria.plo.app.persuratan.inboxoutbox.InboxOutboxViewModel
import com.prineria.plo.base.aplication.networkalertactivity.NetworkAlertViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Every ViewModel a screen injects, each built from the use case its constructor asks for.
 */
private val viewModelModule = module {
    viewModel { DetailSuratViewModel(get()) }
    viewModel { KonfirmasiSuratViewModel(get()) }
    viewModel { MenjawabDispoViewModel(get()) }
    viewModel { MenyelesaikanSuratViewModel(get()) }
    // Takes no constructor arguments, so it needs nothing from the graph.
    viewModel { InfoDetailViewModel() }
    viewModel { MendisposisiSuratViewModel(get()) }
    // PersuratanViewModel also takes no arguments.
    viewModel { PersuratanViewModel() }
    viewModel { InboxOutboxViewModel(get()) }
    viewModel { KontakViewModel(get()) }
    viewModel { LoginViewModel(get()) }
    // If no loaded module defines the type that get() asks for, Koin fails when this ViewModel is
    // first requested, not at startup.
    viewModel { NetworkAlertViewModel(get()) }
}

/**
 * Exposes the module while the val stays private. It must be loaded together with the modules that
 * supply the constructor arguments.
 */
fun getViewModelModule() = viewModelModule
