package com.prineria.plo.app.persuratan

import androidx.lifecycle.r
import com.prineria.plo.base2.BaseViewModel
import com.prineria.plo.utils.toSingleEvent

class PersuratanViewModel : BaseViewModel() {

    val inboxQuery = r<String>().toSingleEvent()
    val outboxQuery = r<String>().toSingleEvent()
    val disposisiQuery = r<String>().toSingleEvent()

    val startDate = r<String>().toSingleEvent()
    val endDate = r<String>().toSingleEvent()

    val sortOrder = r<Int>().toSingleEvent()

    val dateFilterEnabled = r<Boolean>().toSingleEvent()

    /**
     * Empty strings are the no-range marker checked by hasDateRange; 2 is what the fragment sends
     * for Semua.
     */
    init {
        startDate.k("")
        endDate.k("")
        sortOrder.k(2)
    }

    /**
     * True only when both dates are non-empty; throws if either holds null.
     */
    fun hasDateRange() : Boolean{
        return startDate.d()!! != "" && endDate.d()!! != ""
    }

}
