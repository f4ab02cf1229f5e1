package com.prineria.pakaryo.widget.materialcalendar.listeners

import com.prineria.pakaryo.widget.materialcalendar.CalendarDay

/**
 * Told when a day of the shown month is tapped. The calendar marks nothing by itself; the listener
 * decides what the tap selects.
 */
interface OnDayClickListener {
    fun onDayClick(dayContainer: CalendarDay?)
}
