package com.prineria.plo.app.detailsurat.konfirmasisurat

import androidx.lifecycle.MutableLiveData
import com.prineria.plo.base.BaseViewModel
import com.prineria.plo.domain.interactor.GetSurat
import com.prineria.plo.network.request.CommonRequest
import com.prineria.plo.utils.Either
import com.prineria.plo.utils.toSingleEvent

class KonfirmasiSuratViewModel (
    private var getSurat: GetSurat
): BaseViewModel() {

    val successState = MutableLiveData<Boolean>().toSingleEvent()
    fun sendDisposition(id:Int, commonRequest: CommonRequest){
        loading.value = true
        this.getSurat.execute(id, commonRequest) {
            // Loading is cleared before the result is checked, so it resets on every outcome.
            loading.value = false
            if (it is Either.Success) {
                // The success message is sent through the error channel as a Throwable.
                error.value = Throwable("Berhasil mendisposisikan surat")
                successState.value = true
            } else if (it is Either.Failure) {
                error.value = it.error
            }
        }
    }
}
