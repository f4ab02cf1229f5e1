/*
 * Carries login credentials, profile fields and an API token under snake_case JSON keys for Gson.
 * GetAuthInteractor fills only username and password before serializing it, so the other fields
 * keep their zero or empty defaults.
 */
package com.prineria.plo.surat

import com.google.gson.annotations.SerializedName

/**
 * Every property is a var with a non-null default, so Kotlin also emits a no-argument constructor,
 * and Gson writes all fields, including the empty ones.
 */
data class User(
    @SerializedName("username")
    var username: String = "",
    @SerializedName("password")
    var password: String = "",
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("name")
    var name: String = "",
    @SerializedName("front_title")
    var frontTitle: String = "",
    @SerializedName("rear_title")
    var rearTitle: String = "",
    @SerializedName("email")
    var email: String = "",
    @SerializedName("nip")
    var nip: String = "",
    @SerializedName("nik")
    var nik: String = "",
    @SerializedName("address")
    var address: String = "",
    @SerializedName("user_unit")
    var userUnit: String = "",
    @SerializedName("user_group_id")
    var userGroupId: Int = 0,
    @SerializedName("unit_id")
    var unitId: Int = 0,
    @SerializedName("phone")
    var phone: String = "",
    @SerializedName("eselon")
    var eselon: String = "",
    @SerializedName("structural_position_id")
    var structuralPositionId: Int = 0,
    @SerializedName("api_token")
    var apiToken: String = ""
) {
    /**
     * Labels use the JSON key names rather than the property names. The password and the API token
     * show masked, so a printed or logged user gives neither away.
     */
    override fun toString(): String {
        // The masks are fixed literal asterisks, so the output shows neither the content nor the
        // length of the password or token.
        return "User(username=$username, password=****, id=$id, name=$name, front_title=$frontTitle, rear_title=$rearTitle, email=$email, nip=$nip, nik=$nik, address=$address, user_unit=$userUnit, user_group_id=$userGroupId, unit_id=$unitId, phone=$phone, eselon=$eselon, structural_position_id=$structuralPositionId, api_token=****)"
    }
}
