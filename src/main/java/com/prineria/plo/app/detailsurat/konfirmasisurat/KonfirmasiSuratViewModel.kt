/*
 * Sends a confirmation request for a Surat through GetSurat and reports its progress and outcome
 * through LiveData that KonfirmasiSuratFragment observes.
 */
package com.prineria.plo.app.detailsurat.konfirmasisurat

import androidx.lifecycle.MutableLiveData
import com.prineria.plo.base2.BaseViewModel
import com.prineria.plo.domain.interactor.GetSurat
import com.prineria.plo.network.request.CommonRequest
import com.prineria.plo.utils.Either
import com.prineria.plo.utils.toSingleEvent

class KonfirmasiSuratViewModel (
    private var getSurat: GetSurat
): BaseViewModel() {

    val successState = MutableLiveData<Boolean>().toSingleEvent()
    fun confirmSurat(id:Int, commonRequest: CommonRequest){
        loadingState.value = true
        this.getSurat.confirmSuratMasuk(id, commonRequest) {
            loadingState.value = false
            // A Left result is wrapped as a Throwable into error and also sets successState true,
            // so the fragment shows a toast and then closes; a Right result only posts its value
            // to error.
            if (it is Either.Left) {
                error.value = Throwable(it.value)
                successState.value = true
            } else if (it is Either.Right) {
                error.value = it.value
            }
        }
    }
}
