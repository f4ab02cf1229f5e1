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
     * Single-event flag that is private here and exposed to the fragment through getLoading.
     */
    private val loading3 : LiveDataHolder<Boolean> = MutableLiveData<Boolean> ().toSingleEvent()

    fun getLoading(): LiveDataHolder<Boolean> {
        return loading3
    }

    fun completeSurat(id:Int,commonRequest : CommonRequest){

        // Cleared at the start of the callback, so the spinner stops whichever branch runs.
        loadingState.value = true
        suratUseCase.rejectSurat(id,commonRequest) {
            loadingState.value = false
            when(it){
                is Either.Left -> {
                    this.error.value = Throwable(it.value)
                    loading3.value = true
                }
                is Either.Right -> {
                    this.error.value = it.value
                }
            }
        }

    }


}
