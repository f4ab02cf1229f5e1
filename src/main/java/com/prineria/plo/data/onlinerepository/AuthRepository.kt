/*
 * Wraps the login and logout API calls: each call runs on the IO dispatcher, then its response is
 * parsed on the Main dispatcher, so the result is handled on the main thread.
 */
package com.prineria.plo.data.onlinerepository

import com.prineria.plo.data.remote.api.AuthApi
import com.prineria.plo.network.request.CommonRequest
import com.prineria.plo.surat.User
import com.prineria.plo.utils.Either
import com.prineria.plo.utils.ext.coroutineLaunch
import com.prineria.plo.utils.ext.parseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AuthRepository(
        private val authAPI: AuthApi
) {
    /**
     * The callback gets the response data as Either.Left on success or the Throwable as
     * Either.Right; its return value is discarded.
     */
    fun login(request: CommonRequest, callback: (Either<User, Throwable>) -> Unit?) {
        coroutineLaunch(Dispatchers.IO) {
            val res = authAPI.login(request)
            withContext(Dispatchers.Main) {
                res.parseResponse(
                        { callback.invoke(Either.Left(it.data)) },
                        { callback.invoke(Either.Right(it)) }
                )
            }
        }
    }

    fun logout() {
        coroutineLaunch(Dispatchers.IO) {
            // Logout takes no request and reports nothing back to its caller.
            val res = authAPI.logout()

            // The logout result is ignored on both success and failure.
            withContext(Dispatchers.Main) {
                res.parseResponse(
                        {  },
                        {  }
                )
            }
        }
    }
}
