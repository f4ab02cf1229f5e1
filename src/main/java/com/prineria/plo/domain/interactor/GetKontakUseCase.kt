/*
 * Passes a contact search's text, page number and callback unchanged to KontakRepository, so
 * results reach the caller only through the callback.
 */
package com.prineria.plo.domain.interactor

import com.prineria.plo.data.onlinerepository.KontakRepository
import com.prineria.plo.surat.Kontak
import com.prineria.plo.utils.Either

class GetKontakUseCase(private val getKontak: KontakRepository) {
    fun searchKontak(search: String, page: Int, callback: (Either<List<Kontak>, Throwable>) -> Unit) {
        getKontak.kontak(search, page, callback)
    }
}
