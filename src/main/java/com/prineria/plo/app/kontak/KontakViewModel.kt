package com.prineria.plo.app.kontak

import androidx.lifecycle.MutableLiveData
import com.prineria.plo.base2.BaseViewModel
import com.prineria.plo.surat.Kontak
import com.prineria.plo.domain.interactor.GetKontakUseCase
import com.prineria.plo.utils.Either
import com.prineria.plo.utils.LiveDataHolder
import com.prineria.plo.utils.toSingleEvent

class KontakViewModel(
    private val getKontak: GetKontakUseCase
) : BaseViewModel() {
    private var page = 1

    val kontakResult: LiveDataHolder<List<Kontak>> =
        MutableLiveData<List<Kontak>>().toSingleEvent()


    /**
     * Runs before the request, so page is the page being fetched. For example, after pages 1 and
     * 2, a non-reset call fetches page 3; if that fails, page goes back to 2, so the next call
     * fetches page 3 again.
     */
    fun updatePage(reset: Boolean) {
        page = if (reset)
            1
        else
            page + 1
    }


    fun isFirstPage(): Boolean = page == 1
    fun loadKontak(q: String, reset: Boolean) {
        this.updatePage(reset)
        loadingState.value = true
        getKontak.searchKontak(q, page) {

            loadingState.value = false
            when (it) {
                is Either.Left -> {
                    // An empty page ends pagination. A null list throws.
                    hasMore = it.value!!.isNotEmpty()
                    kontakResult.value = it.value
                }
                is Either.Right -> {
                    error.value = it.value
                    if (!reset) page -= 1
                }
            }

        }
    }
}
