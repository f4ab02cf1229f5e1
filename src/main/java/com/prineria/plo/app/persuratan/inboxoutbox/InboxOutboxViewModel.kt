package com.prineria.plo.app.persuratan.inboxoutbox

import androidx.lifecycle.MutableLiveData
import com.prineria.plo.base.BaseViewModel
import com.prineria.plo.domain.interactor.GetSurat
import com.prineria.plo.surat.Surat
import com.prineria.plo.utils.Either
import com.prineria.plo.utils.toSingleEvent

/**
 * Backs the inbox, outbox and disposition screens. List loads share one page counter and one
 * suratList, while detail loads use the separate loading flag and suratDetail.
 */
class InboxOutboxViewModel(private val getSurat: GetSurat) : BaseViewModel() {

    val suratList = MutableLiveData<List<Surat>>().toSingleEvent()
    val suratDetail = MutableLiveData<Surat>().toSingleEvent()
    val loading = MutableLiveData<Boolean>().toSingleEvent()

    private var page: Int = 1
    /**
     * The page starts at 1, so a first list call with refresh=false requests page 2. Only a
     * refresh brings this back to true.
     */
    fun isFirstPage(): Boolean = page == 1

    fun updatePage(refresh: Boolean) {
        // The page moves before the request is sent. For example, page 3 becomes 4 even if that
        // request then fails.
        this.page = if (refresh) 1 else this.page.plus(1)
    }

    fun getSuratMasuk(status: Int, q: String, start_date: String, end_date: String, refresh: Boolean) {
        updatePage(refresh)
        listLoading.value = true
        getSurat.getSuratMasuk(status, q, page, start_date, end_date) {
            this.listLoading.value = false
            when (it) {
                is Either.Left -> {
                    // Left carries the list and Right the error. A null list in Left throws here,
                    // and an empty page sets hasData to false.
                    this.hasData = it.a!!.isNotEmpty()
                    this.suratList.value = it.a
                }
                is Either.Right -> this.error.value = it.b
            }
        }
    }

    fun getSuratDispoDetail(id: Int) {
        loading.value = true
        getSurat.getSuratDispoDetail(id) {
            // This is cleared before the result is dispatched, on success and on error alike.
            this.loading.value = false
            when (it) {
                is Either.Left -> this.suratDetail.value = it.a
                is Either.Right -> this.error.value = it.b
            }
        }
    }

    fun getSuratMasukDetail(id: Int) {
        loading.value = true
        getSurat.getSuratMasukDetail(id) {
            this.loading.value = false
            when (it) {
                is Either.Left -> this.suratDetail.value = it.a
                is Either.Right -> this.error.value = it.b
            }
        }
    }


    fun getSuratDisposisi(
        status: Int,
        q: String,
        start_date: String,
        end_date: String,
        refresh: Boolean
    ) {
        updatePage(refresh)
        listLoading.value = true
        getSurat.getSuratDisposisi(status, q, page, start_date, end_date) {
            this.listLoading.value = false
            when (it) {
                is Either.Left -> {
                    this.hasData = it.a!!.isNotEmpty()
                    this.suratList.value = it.a
                }
                is Either.Right -> this.error.value = it.b
            }
        }
    }

    fun getSuratKeluar(
        status: Int,
        q: String,
        start_date: String,
        end_date: String,
        refresh: Boolean
    ) {
        updatePage(refresh)
        listLoading.value = true
        getSurat.getSuratKeluar(status, q, page, start_date, end_date) {
            this.listLoading.value = false
            when (it) {
                is Either.Left -> {
                    this.hasData = it.a!!.isNotEmpty()
                    this.suratList.value = it.a
                }
                is Either.Right -> this.error.value = it.b
            }
        }
    }

    fun getSuratKeluarDetail(id: Int) {
        loading.value = true
        getSurat.getSuratKeluarDetail(id) {
            this.loading.value = false
            when (it) {
                is Either.Left -> this.suratDetail.value = it.a
                is Either.Right -> this.error.value = it.b
            }
        }
    }

}
