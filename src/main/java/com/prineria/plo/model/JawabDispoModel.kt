/*
 * Immutable Gson-mapped record whose property falsed carries the JSON key is_false.
 */
package com.prineria.plo.model

import com.google.gson.annotations.SerializedName

/**
 * Absent keys keep their defaults: response_dispo becomes "1", not empty.
 */
data class JawabDispoModel(
        @SerializedName("agenda_number")
        val agenda_number: String = "",
        @SerializedName("description")
        val description: String = "",
        @SerializedName("response_dispo")
        val response_dispo: String = "1",
        @SerializedName("is_false")
        val falsed: Boolean = false,
        @SerializedName("dispoid")
        val dispoid: Int = 0
)
