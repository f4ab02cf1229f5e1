/*
 * Fetches one letter's details by id from one of three sources (disposition, outgoing, incoming).
 * Each call turns loadingState on, then off in the callback, and sends Either.Right values to
 * error and Either.Left values to suratLiveData. DetailSuratActivity picks the call by message
 * type.
 */
package com.prineria.plo.app.detailsurat

import androidx.lifecycle.MutableLiveData
import com.prineria.plo.base2.BaseViewModel
import com.prineria.plo.domain.interactor.GetSurat
import com.prineria.plo.surat.Surat
import com.prineria.plo.utils.Either
import com.prineria.plo.utils.toSingleEvent

class DetailSuratViewModel(private val getSurat: GetSurat) : BaseViewModel() {
    /**
     * The only channel for successful fetches. The screen rebuilds its tabs and actions on each
     * value.
     */
    val suratLiveData = MutableLiveData<Surat>().toSingleEvent()

    fun getSuratDispoDetail(id: Int) {
        loadingState.value = true
        getSurat.getSuratDispoDetail(id) { response ->
            loadingState.value = false

            when (response) {
                is Either.Right -> error.value = response.value
                is Either.Left -> suratLiveData.value = response.value
            }
        }
    }

    fun getSuratKeluarDetail(id: Int) {
        loadingState.value = true
        getSurat.getSuratKeluarDetail(id) { response ->
            loadingState.value = false

            when (response) {
                is Either.Right -> error.value = response.value
                is Either.Left -> suratLiveData.value = response.value
            }
        }
    }

    fun getSuratMasukDetail(id: Int) {
        loadingState.value = true
        getSurat.getSuratMasukDetail(id) { response ->
            loadingState.value = false

            when (response) {
                is Either.Right -> error.value = response.value
                is Either.Left -> suratLiveData.value = response.value
            }
        }
    }
}
