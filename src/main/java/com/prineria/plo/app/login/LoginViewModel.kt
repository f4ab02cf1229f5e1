/*
 * Runs the login request through GetAuthInteractor and publishes its outcome as LiveData for
 * LoginActivity. loadingState brackets the call, a user lands in loginResult, and a failure lands
 * in error.
 */
package com.prineria.plo.app.login

import androidx.lifecycle.MutableLiveData
import com.prineria.plo.base2.BaseViewModel
import com.prineria.plo.surat.User
import com.prineria.plo.domain.interactor.GetAuthInteractor
import com.prineria.plo.utils.Either
import com.prineria.plo.utils.toSingleEvent

class LoginViewModel(auth: GetAuthInteractor) : BaseViewModel() {

    private val authInteractor = auth
    // initialize login result as a single event
    val loginResult = MutableLiveData<User>().toSingleEvent()

    fun login(uname: String, pw: String) {
        loadingState.value = true
        // In this Either, Left carries the logged-in user and Right the failure; loading is
        // cleared before either is published.
        authInteractor.login(uname, pw) { result ->
            loadingState.value = false
            when (result) {
                is Either.Left -> {
                    loginResult.value = result.value
                }
                is Either.Right-> {
                    error.value = result.value
                }
            }
        }
    }

    /**
     * Delegates to the interactor without touching loadingState or any LiveData.
     */
    fun logout() {
        authInteractor.logout()
    }
}
