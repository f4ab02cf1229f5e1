/*
 * Gson-mapped record; confirm and close are var and can be reassigned after parsing, unlike
 * agenda_number and description.
 */
package com.prineria.plo.model

import com.google.gson.annotations.SerializedName

data class KonfirmasiSuratModel (
        @SerializedName("agenda_number")
        val agenda_number: String = "",
        @SerializedName("description")
        val description: String = "",
        @SerializedName("confirm")
        var confirm: String = "",
        @SerializedName("close")
        var close: Int = 0
)
