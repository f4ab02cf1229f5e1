/*
 * Immutable Gson-mapped action record; each field falls back to an empty string or zero when its
 * JSON key is missing.
 */
package com.prineria.plo.model

import com.google.gson.annotations.SerializedName

data class ActionModel(
        @SerializedName("id")
        val id: String = "",
        @SerializedName("name")
        val name: String = "",
        @SerializedName("img")
        val img: Int = 0,
        @SerializedName("colordrawable")
        val colordrawable: Int = 0,
        @SerializedName("other")
        val other: String = ""
)
