/*
 * Runs GetSurat's disposition-reply call with loadingState raised around it, then turns the
 * callback's Either into UI state: Left counts as success, posting a fixed Throwable message on
 * error and then true on successState, while Right posts its value on error alone.
 */
package com.prineria.plo.app.detailsurat.menjawabdisposisi

import androidx.lifecycle.MutableLiveData
import com.prineria.plo.base2.BaseViewModel
import com.prineria.plo.domain.interactor.GetSurat
import com.prineria.plo.network.request.CommonRequest
import com.prineria.plo.utils.Either
import com.prineria.plo.utils.LiveDataHolder
import com.prineria.plo.utils.toSingleEvent

/**
 * Sends a disposition reply and reports the outcome through error and a one-shot success flag.
 */
class MenjawabDispoViewModel (private val getSuratUseCase: GetSurat) : BaseViewModel(){

    val successState : LiveDataHolder<Boolean> = MutableLiveData<Boolean> ().toSingleEvent()

    fun jawabDispo(id:Int,commonRequest : CommonRequest){

        loadingState.value = true
        // Loading is cleared first in the callback, whichever branch follows.
        getSuratUseCase.menjawabDisposisi(id,commonRequest){
            loadingState.value = false
            when(it){
                is Either.Left -> {
                    this.error.value = Throwable("Berhasil menjawab disposisi")
                    successState.value = true
                }
                is Either.Right -> {
                    this.error.value = it.value
                }
            }
        }

    }

}
