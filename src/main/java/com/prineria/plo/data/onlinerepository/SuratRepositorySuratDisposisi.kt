/*
 * Fetches a page of dispositions filtered by read flag, search text and date range, and delivers
 * the parsed result to the callback on the main thread.
 */
package com.prineria.plo.data.onlinerepository

import com.prineria.plo.utils.Either
import com.prineria.plo.utils.ext.parseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SuratRepository.suratDisposisi(
    read: Int,
    search: String,
    page: Int,
    startDate: String,
    endDate: String,
    callback: (MonoResult) -> Unit) {
    val res = getSuratAPI().getDisposisi(read, search, page, startDate, endDate)
    withContext(Dispatchers.Main) {
        res.parseResponse({
            // Left carries the handler's data field, not its userMessage.
            callback(Either.Left(it.data))
        },{
            callback(Either.Right(it))
        })
    }
}
