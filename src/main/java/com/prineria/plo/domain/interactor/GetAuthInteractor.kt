/*
 * Wraps a username and password as a JSON string inside a CommonRequest and passes it, with the
 * callback, to AuthRepository; logout only delegates.
 */
package com.prineria.plo.domain.interactor

import com.prineria.plo.data.onlinerepository.AuthRepository
import com.prineria.plo.surat.User
import com.prineria.plo.network.request.CommonRequest
import com.prineria.plo.utils.Either
import com.google.gson.Gson

class GetAuthInteractor(private val auth: AuthRepository) {
    fun login(username: String, pw: String, callback: (Either<User, Throwable>) -> Unit) {
        val user = User(username = username, password = pw)
        val gson = Gson()
        // Gson writes every field under its SerializedName key, so the unset profile fields go
        // along as 0 or empty strings.
        val json = gson.toJson(user)
        val queryRequest = CommonRequest(data = json)
        auth.login(queryRequest, callback)
    }

    fun logout() {
        auth.logout()
    }

}
