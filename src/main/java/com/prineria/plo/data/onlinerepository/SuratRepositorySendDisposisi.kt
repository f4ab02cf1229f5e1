/*
 * Submits a disposition request through the letter API and passes the parsed outcome to the
 * callback on the main thread.
 */
package com.prineria.plo.data.onlinerepository

import com.prineria.plo.network.request.CommonRequest
import com.prineria.plo.utils.Either
import com.prineria.plo.utils.ext.parseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SuratRepository.sendDisposisi(commonRequest: CommonRequest, callback: (MonoResult) -> Unit) {
    val res = getSuratAPI().submitDisposition(commonRequest)
    withContext(Dispatchers.Main) {
        res.parseResponse({
            // The first handler's userMessage becomes Either.Left, and the second handler's value
            // becomes Either.Right.
            callback(Either.Left(it.userMessage))
        },{
            callback(Either.Right(it))
        })
    }
}
