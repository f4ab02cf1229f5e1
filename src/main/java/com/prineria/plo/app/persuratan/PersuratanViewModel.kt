/*
 * Holds the filter state shared by PersuratanFragment: one search query per tab, a start and end
 * date as strings, a sort code and a date-filter flag, each wrapped with toSingleEvent.
 */
package com.prineria.plo.app.persuratan

import androidx.lifecycle.MutableLiveData
import com.prineria.plo.base2.BaseViewModel
import com.prineria.plo.utils.toSingleEvent

class PersuratanViewModel : BaseViewModel() {

    val inboxQuery = MutableLiveData<String>().toSingleEvent()
    val outboxQuery = MutableLiveData<String>().toSingleEvent()
    val disposisiQuery = MutableLiveData<String>().toSingleEvent()

    val startDate = MutableLiveData<String>().toSingleEvent()
    val endDate = MutableLiveData<String>().toSingleEvent()

    val sortOrder = MutableLiveData<Int>().toSingleEvent()

    val dateFilterEnabled = MutableLiveData<Boolean>().toSingleEvent()

    init {
        startDate.value = ""
        endDate.value = ""
        // Code 2 is the fragment's "Semua" (all) sort option.
        sortOrder.value = 2
    }

    /**
     * True only when both dates are non-empty. The !! throws if either value is null, which the
     * empty-string defaults avoid.
     */
    fun hasDateRange() : Boolean{
        return startDate.value!! != "" && endDate.value!! != ""
    }

}
