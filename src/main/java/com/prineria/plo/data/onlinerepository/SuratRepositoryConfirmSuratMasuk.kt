/*
 * Closes an incoming letter by id through the letter API and hands the outcome to the callback as
 * a MonoResult.
 */
package com.prineria.plo.data.onlinerepository

import com.prineria.plo.network.request.CommonRequest
import com.prineria.plo.utils.Either
import com.prineria.plo.utils.ext.parseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SuratRepository.menyelesaikanSuratMasuk(id: Int, commonRequest: CommonRequest, callback: (MonoResult) -> Unit) {
    val res = getSuratAPI().closeMail(id, commonRequest)
    // The callback runs on the main dispatcher, so it may update the UI.
    withContext(Dispatchers.Main) {
        res.parseResponse({
            callback(Either.Left(it.userMessage))
        },{
            callback(Either.Right(it))
        })
    }
}
