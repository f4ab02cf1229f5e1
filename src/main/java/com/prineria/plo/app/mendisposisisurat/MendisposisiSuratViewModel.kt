/*
 * Backs the letter-disposition screen: it loads the personal, penerima and instruksi lists, sends
 * or forwards a disposition, and uploads attachment files, all through the injected GetSurat.
 * Every call runs the same way. It sets the inherited loadingState to true, hands a callback to
 * GetSurat, and clears loadingState inside that callback. It then routes Either.Left to that
 * call's own result holder and Either.Right to the inherited error. Each result holder is wrapped
 * by toSingleEvent, and the view reads it through its getter. Instruksi data is flattened before
 * it is posted.
 */
package com.prineria.plo.app.mendisposisisurat

import androidx.lifecycle.MutableLiveData
import com.prineria.plo.base2.BaseViewModel
import com.prineria.plo.domain.interactor.GetSurat
import com.prineria.plo.network.request.CommonRequest
import com.prineria.plo.surat.Surat
import com.prineria.plo.utils.Either
import com.prineria.plo.utils.toSingleEvent

class MendisposisiSuratViewModel(private val getSurat: GetSurat) : BaseViewModel() {


    /**
     * Filled only by getListPersonal. The getter below returns this same holder for the view to
     * observe.
     */
    private val personalList = MutableLiveData<List<Surat.CommonModel>>().toSingleEvent()
    fun getPersonalList() = this.personalList

    fun getListPersonal() {
        loadingState.value = true
        getSurat.getListPersonal { either ->
            loadingState.value = false
            when (either) {
                is Either.Left -> getPersonalList().setValue(either.value)
                is Either.Right -> error.value = either.value
            }
        }
    }

    private val penerimaList = MutableLiveData<List<Surat.CommonModel>>().toSingleEvent()
    fun getPenerimaList() = this.penerimaList

    /**
     * unitId is passed to GetSurat unchanged. Each successful answer replaces penerimaList's
     * value.
     */
    fun getListPenerima(unitId: Int) {
        loadingState.value = true
        getSurat.getListPenerima(unitId) { either ->
            loadingState.value = false
            when (either) {
                is Either.Left -> getPenerimaList().setValue(either.value)
                is Either.Right -> error.value = either.value
            }
        }
    }

    private val instruksiList = MutableLiveData<List<Surat.CommonModel>>().toSingleEvent()
    fun getInstruksiList() = this.instruksiList

    fun getListInstruksi() {
        loadingState.value = true
        getSurat.getListInstruksi { either ->
            loadingState.value = false
            when (either) {
                is Either.Left -> getInstruksiList().setValue(flatten(either.value!!, true))
                is Either.Right -> error.value = either.value
            }
        }
    }

    // Top-level items get unit id "0" and are followed by their direct children
    fun flatten(list: List<Surat.CommonModel>, unit: Boolean): List<Surat.CommonModel> {
        val items = ArrayList<Surat.CommonModel>()
        list.forEach { item ->
            item.unitId = if (unit) "0" else ""
            items.add(item)
            if (unit) {
                // Recursing with unit false adds children but not their children, so nesting stops
                // at two levels. For example [A{a1,a2}, B{}] becomes A, a1, a2, B, with A and B
                // set to "0" and a1 and a2 set to an empty unitId.
                items.addAll(flatten(item.data, false))
            }
        }
        return items
    }

    /**
     * Shared by sendDispo and forwardDispo, so an observer gets both results in one place and
     * cannot tell which call produced them.
     */
    private val dispoResult = MutableLiveData<String>().toSingleEvent()
    fun getDispoResult() = this.dispoResult

    fun sendDispo(commonRequest: CommonRequest) {
        loadingState.value = true
        getSurat.sendDisposisi(commonRequest) { either ->
            loadingState.value = false
            when (either) {
                is Either.Left -> getDispoResult().setValue(either.value)
                is Either.Right -> error.value = either.value
            }
        }
    }

    fun forwardDispo(commonRequest: CommonRequest) {
        loadingState.value = true
        getSurat.forwardDisposisi(commonRequest) { either ->
            loadingState.value = false
            when (either) {
                is Either.Left -> getDispoResult().setValue(either.value)
                is Either.Right -> error.value = either.value
            }
        }
    }

    private val uploadResult = MutableLiveData<String>().toSingleEvent()
    fun getUploadResult() = this.uploadResult

    fun uploadFiles(files: List<Surat.FileModel>) {
        loadingState.value = true
        // The whole file list goes to GetSurat in one call, and one callback sets uploadResult for
        // the batch.
        getSurat.uploadFile(files, 0) { either ->
            loadingState.value = false
            when (either) {
                is Either.Left -> {
                    loadingState.value = false
                    getUploadResult().setValue(either.value)
                }
                is Either.Right -> error.value = either.value
            }
        }
    }
}
