package com.prineria.plo.data.onlinerepository

import com.prineria.plo.utils.Either
import com.prineria.plo.utils.ext.parseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Fetches the response, then parses it and calls back on the main thread.
suspend fun SuratRepository.listInstruksi(callback: (Either<Any?, Throwable>) -> Unit) = getSuratAPI().getDocumentStatuses().let { res ->
    withContext(Dispatchers.Main) { res.parseResponse({ callback(Either.Left(it.data)) }, { callback(Either.Right(it)) }) }
}
