package com.prineria.pakaryo.widget.materialcalendar

import android.graphics.drawable.Drawable
import java.util.Calendar

/**
 * One day of the calendar and how it is shown: the [background] behind its number, the [labelColor]
 * of its number, and the end of the selected range it marks, "1" for the start, "2" for the end and
 * "" for neither.
 */
class CalendarDay(
    val calendar: Calendar,
    val background: Drawable?,
    val labelColor: Int,
    val mark: String
)
