/*
 * Holds one contact under the JSON keys named in SerializedName for Gson; every field has a
 * default, and unit defaults to a dash rather than an empty string.
 */
package com.prineria.plo.surat

import com.google.gson.annotations.SerializedName

data class Kontak(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("nama")
    var nama: String = "",
    @SerializedName("username")
    var username: String = "",
    @SerializedName("email")
    var email: String = "",
    @SerializedName("phone")
    var phone: String = "",
    @SerializedName("unit")
    var unit: String = "-",
) {
    /**
     * Because this string is written out by hand, a newly added property will not appear in it
     * unless it is added here too.
     */
    override fun toString(): String {
        return "Kontak(id=$id, nama=$nama, username=$username, email=$email, phone=$phone, unit=$unit)"
    }
}
