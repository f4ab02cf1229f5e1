/*
 * Runs GetSurat.menyelesaikanSurat for a Surat id, toggling loadingState around the call. A Left
 * result wraps its value in a Throwable posted on error and then sets successState to true; a
 * Right result posts its value on error without any success flag.
 */
package com.prineria.plo.app.detailsurat.menyelesaikansurat

import androidx.lifecycle.MutableLiveData
import com.prineria.plo.base2.BaseViewModel
import com.prineria.plo.domain.interactor.GetSurat
import com.prineria.plo.network.request.CommonRequest
import com.prineria.plo.utils.Either
import com.prineria.plo.utils.LiveDataHolder
import com.prineria.plo.utils.toSingleEvent

class MenyelesaikanSuratViewModel (private val suratUseCase: GetSurat) : BaseViewModel(){

    /**
     * Single-event flag that is private here and exposed to the fragment through getSuccessState.
     */
    private val successState : LiveDataHolder<Boolean> = MutableLiveData<Boolean> ().toSingleEvent()

    fun getSuccessState(): LiveDataHolder<Boolean> {
        return successState
    }

    fun completeSurat(id:Int,commonRequest : CommonRequest){

        loadingState.value = true
        suratUseCase.menyelesaikanSurat(id,commonRequest) {
            loadingState.value = false
            when(it){
                is Either.Left -> {
                    // The fragment toasts this message, so the text shown on success comes from
                    // the Left value.
                    this.error.value = Throwable(it.value)
                    successState.value = true
                }
                is Either.Right -> {
                    this.error.value = it.value
                }
            }
        }

    }


}
