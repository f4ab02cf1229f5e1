package com.prineria.plo.data.onlinerepository

import com.prineria.plo.core.network.service.ApiService
import com.prineria.plo.utils.Either
import com.prineria.plo.utils.ext.parseResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Callbacks always run on the main thread. Left carries the success payload and Right the
 * Throwable, the reverse of the usual Either convention.
 */
class SuratRepository(private val apiService: ApiService) {
    fun suratMasuk(
        read: Int,
        search: String,
        page: Int,
        startDate: String,
        endDate: String,
        callback: (Either<Any, Throwable>) -> Unit
    ) {
        // The request runs on the IO dispatcher, and only the response handling switches to Main.
        CoroutineScope(Dispatchers.IO).launch {
            val res = apiService
                .getSuratMasuk(read, search, page, startDate, endDate)
            withContext(Dispatchers.Main) {
                // Success passes on only the response's items.
                parseResponse(res, success = {
                    callback.invoke(Either.Left(it.items))
                }, error = {
                    callback.invoke(Either.Right(it))
                }
                )
            }
        }
    }

    /**
     * All parts are nullable and forwarded unchanged. Success passes on the response's
     * userMessage.
     */
    fun uploadFile(
        name: RequestBody?,
        file: MultipartBody.Part?,
        uuid: RequestBody?,
        filename: RequestBody?,
        filesize: RequestBody?,
        callback: (Either<Any, Throwable>) -> Unit
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val res = apiService
                .uploadDispositionAsset(name, file, uuid, filename, filesize)
            withContext(Dispatchers.Main) {
                parseResponse(res,
                    success = {
                    callback.invoke(Either.Left(it.userMessage))
                },
                    error = {
                    callback.invoke(Either.Right(it))
                    })
            }
        }
    }
}
