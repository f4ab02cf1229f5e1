/*
 * Fetches a page of outgoing letters, using the same filters and flow as the disposition listing
 * with a different endpoint.
 */
package com.prineria.plo.data.onlinerepository

import com.prineria.plo.utils.Either
import com.prineria.plo.utils.ext.parseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SuratRepository.suratKeluar(
    read: Int,
    search: String,
    page: Int,
    startDate: String,
    endDate: String,
    callback: (MonoResult) -> Unit) {
    // No dispatcher switch wraps the request itself; only parsing and the callback move to main.
    val res = getSuratAPI().getSuratKeluar(read, search, page, startDate, endDate)
    withContext(Dispatchers.Main) {
        res.parseResponse({
            callback(Either.Left(it.data))
        },{
            callback(Either.Right(it))
        })
    }
}
