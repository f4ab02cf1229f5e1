/*
 * Holds the network state for NetworkAlertActivity: the writable MutableLiveData stays private,
 * and observers get only the wrapper returned by toSingleEvent.
 */
package com.prineria.plo.base.aplication.networkalertactivity

import androidx.lifecycle.MutableLiveData
import com.prineria.plo.base2.BaseViewModel
import com.prineria.plo.domain.interactor.GetAuthInteractor
import com.prineria.plo.utils.toSingleEvent

class NetworkAlertViewModel(
        getAuth: GetAuthInteractor
) : BaseViewModel() {

    private val _networkState = MutableLiveData<Boolean>()
    val networkState = _networkState.toSingleEvent()

}
