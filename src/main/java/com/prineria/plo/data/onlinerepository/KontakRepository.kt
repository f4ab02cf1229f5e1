/*
 * Fetches contacts by search text and page: the API call runs on the IO dispatcher, and its
 * response is parsed on the Main dispatcher before the callback runs.
 */
package com.prineria.plo.data.onlinerepository

import com.prineria.plo.data.remote.api.KontakApi
import com.prineria.plo.surat.Kontak
import com.prineria.plo.utils.Either
import com.prineria.plo.utils.ext.coroutineLaunch
import com.prineria.plo.utils.ext.parseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class KontakRepository(
        private val kontakAPI: KontakApi
) {
    /**
     * Search and page go to getKontak unchanged; the callback gets the contact list as Left or the
     * Throwable as Right.
     */
    fun kontak(
            search: String,
            page: Int,
            callback: (Either<List<Kontak>, Throwable>) -> Unit?
    ) {
        coroutineLaunch(Dispatchers.IO) {
            val res = kontakAPI.getKontak(search, page)
            withContext(Dispatchers.Main) {
                res.parseResponse(
                        { callback.invoke(Either.Left(it.data)) },
                        { callback.invoke(Either.Right(it)) }
                )
            }
        }
    }
}
