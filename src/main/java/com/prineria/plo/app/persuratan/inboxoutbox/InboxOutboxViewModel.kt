/*
 * Loads paged lists of incoming, disposition and outgoing letters, and single-letter details,
 * through GetSurat, and publishes each result on single-event LiveData. The three list calls share
 * one page counter. updatePage moves it before each request, and failed steps it back when a
 * next-page request fails. List calls report progress on loadingState and set hasData, both
 * inherited from BaseViewModel. Detail calls use the separate loading flag and never touch the
 * page. In every callback, the Left branch carries the result and the Right branch carries the
 * error.
 */
package com.prineria.plo.app.persuratan.inboxoutbox

import androidx.lifecycle.MutableLiveData
import com.prineria.plo.base2.BaseViewModel
import com.prineria.plo.domain.interactor.GetSurat
import com.prineria.plo.surat.Surat
import com.prineria.plo.utils.Either
import com.prineria.plo.utils.toSingleEvent

class InboxOutboxViewModel(private val getSurat: GetSurat) : BaseViewModel() {

    /**
     * Each emission carries only the page just fetched, not the pages before it.
     */
    val suratList = MutableLiveData<List<Surat>>().toSingleEvent()
    val suratDetail = MutableLiveData<Surat>().toSingleEvent()
    /**
     * Only the detail calls use this flag. List calls report progress on loadingState instead.
     */
    val loading = MutableLiveData<Boolean>().toSingleEvent()

    private var page: Int = 1
    /**
     * Read after a list call, this reflects the page that was just requested: a refresh sets page
     * to 1, so it is true.
     */
    val isFirstPage: Boolean get() = page == 1

    fun updatePage(refresh: Boolean) {
        // The page moves before the request is sent. For example, page 3 becomes 4; if that
        // request then fails, it goes back to 3, so the next call asks for page 4 again.
        this.page = if (refresh) 1 else this.page.plus(1)
    }

    /**
     * Tells the error, then takes back the page that a failed next-page call moved on, so the next
     * call asks for it again. The error is told first, so its observers still see the failed page.
     */
    private fun failed(e: Throwable, refresh: Boolean) {
        this.error.value = e
        if (!refresh) page -= 1
    }

    /**
     * A refresh restarts at page 1. Otherwise the call asks for the page after the last one
     * requested, with the same filters passed in again.
     */
    fun getSuratMasuk(status: Int, q: String, start_date: String, end_date: String, refresh: Boolean) {
        updatePage(refresh)
        loadingState.value = true
        getSurat.getSuratMasuk(status, q, page, start_date, end_date) {
            this.loadingState.value = false
            when (it) {
                is Either.Left -> {
                    // hasData records whether this page had any rows, so an empty page sets it to
                    // false.
                    this.hasData = it.value!!.isNotEmpty()
                    this.suratList.value = it.value
                }
                is Either.Right -> failed(it.value, refresh)
            }
        }
    }

    /**
     * Detail calls have no paging, so an error is sent straight to error with nothing to roll
     * back.
     */
    fun getSuratDispoDetail(id: Int) {
        loading.value = true
        getSurat.getSuratDispoDetail(id) {
            this.loading.value = false
            when (it) {
                is Either.Left -> this.suratDetail.value = it.value
                is Either.Right -> this.error.value = it.value
            }
        }
    }

    fun getSuratMasukDetail(id: Int) {
        loading.value = true
        getSurat.getSuratMasukDetail(id) {
            this.loading.value = false
            when (it) {
                is Either.Left -> this.suratDetail.value = it.value
                is Either.Right -> this.error.value = it.value
            }
        }
    }


    /**
     * Same flow as getSuratMasuk, against the disposition list.
     */
    fun getSuratDisposisi(
        status: Int,
        q: String,
        start_date: String,
        end_date: String,
        refresh: Boolean
    ) {
        updatePage(refresh)
        loadingState.value = true
        getSurat.getSuratDisposisi(status, q, page, start_date, end_date) {
            this.loadingState.value = false
            when (it) {
                is Either.Left -> {
                    this.hasData = it.value!!.isNotEmpty()
                    this.suratList.value = it.value
                }
                is Either.Right -> failed(it.value, refresh)
            }
        }
    }

    /**
     * Same flow as getSuratMasuk, against the outgoing list.
     */
    fun getSuratKeluar(
        status: Int,
        q: String,
        start_date: String,
        end_date: String,
        refresh: Boolean
    ) {
        updatePage(refresh)
        loadingState.value = true
        getSurat.getSuratKeluar(status, q, page, start_date, end_date) {
            this.loadingState.value = false
            when (it) {
                is Either.Left -> {
                    this.hasData = it.value!!.isNotEmpty()
                    this.suratList.value = it.value
                }
                is Either.Right -> failed(it.value, refresh)
            }
        }
    }

    fun getSuratKeluarDetail(id: Int) {
        loading.value = true
        getSurat.getSuratKeluarDetail(id) {
            this.loading.value = false
            when (it) {
                is Either.Left -> this.suratDetail.value = it.value
                is Either.Right -> this.error.value = it.value
            }
        }
    }

}
