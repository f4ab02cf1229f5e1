/*
 * Builds a digit-only current timestamp and rewrites year-month-day strings as day, month name and
 * year, or returns an empty string on bad input.
 */
package com.prineria.plo.utils.ext

import android.annotation.SuppressLint
import common.util.helper.monthName
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@SuppressLint("SimpleDateFormat")
fun getCurrentTimestamp(): String {
    val cal = Calendar.getInstance()
    // Day, one-based month and year, padded so that no two dates give the same digits: ddMMyyyy.
    val tanggal = String.format("%02d%02d%04d", cal.get(Calendar.DATE), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR))
    // Hour and minute come from separate clock reads taken after the Calendar one, and are
    // appended as HHmm.
    val jam = SimpleDateFormat("HH").format(Date())
    val menit = SimpleDateFormat("mm").format(Date())
    return "$tanggal$jam$menit"
}

fun formatDateTimeString(s: String): String {
    return try {
        val tanggal = s.split(" ")[0]
        // Text after the first space is dropped, and the month is turned into a zero-based index
        // for monthName.
        tanggal.split("-")[2] + " " + monthName(Integer.parseInt(tanggal.split("-")[1]) - 1) + " " + tanggal.split("-")[0]
    } catch (e: Exception) {
        ""
    }
}

fun formatDateString(date: String): String {
    return try {
        date.split("-")[2] + " " + monthName(Integer.parseInt(date.split("-")[1]) - 1) + " " + date.split("-")[0]
    } catch (e: Exception) {
        ""
    }
}
