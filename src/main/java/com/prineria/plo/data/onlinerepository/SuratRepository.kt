package com.prineria.plo.data.onlinerepository

import com.prineria.plo.network.request.CommonRequest
import com.prineria.plo.remote.api.service.SuratService
import com.prineria.plo.utils.Either
import com.prineria.plo.utils.ext.parseResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Each call runs the request in a coroutine and reports the parsed result on the main thread.
class SuratRepository(private val suratService: SuratService) {

    fun listPenerima(unit_id: Int, callback: (data: Either<Any, Throwable>) -> Unit) {
        // A new scope per call, cancelled nowhere here, so the request runs on and the callback
        // fires even after the caller is gone.
        CoroutineScope(Dispatchers.IO).launch {
            val res = suratService.getUnitList(unit_id)
            // Switched to Main so the callback may update UI directly.
            withContext(Dispatchers.Main) {
                res.parseResponse({
                    // Success data goes in Left and the Throwable in Right, so callers must read
                    // Left as the result.
                    callback(Either.Left(it.items))
                }, {
                    callback(Either.Right(it))
                })
            }
        }
    }

    fun listPersonal( callback: (data: Either<Any, Throwable>) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val res = suratService.getSuratMasukList()
            withContext(Dispatchers.Main) {
                res.parseResponse({
                    callback(Either.Left(it.items))
                }, {
                    callback(Either.Right(it))
                })
            }
        }
    }


    fun menjawabDisposisi( id: Int,
        commonRequest: CommonRequest ,callback: (data: Either<Any, Throwable>) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val res = suratService.answerDispositionMail(id,commonRequest)
            withContext(Dispatchers.Main) {
                res.parseResponse({
                    // This call reports only the server's user message, not a list of items.
                    callback(Either.Left(it.userMessage))
                }, {
                    callback(Either.Right(it))
                })
            }
        }
    }
}
