package com.prineria.plo.data.onlinerepository

import com.prineria.plo.network.request.CommonRequest
import com.prineria.plo.utils.Either
import com.prineria.plo.utils.ext.parseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Sends the request, then parses the response and calls back on the main thread.
suspend fun SuratRepository.forwardDisposisi(commonRequest: CommonRequest, callback: (Either<Any?, Throwable>) -> Unit) = getSuratAPI().forwardDisposition(commonRequest).let { res ->
    withContext(Dispatchers.Main) { res.parseResponse({ callback(Either.Left(it.userMessage)) }, { callback(Either.Right(it)) }) }
}
