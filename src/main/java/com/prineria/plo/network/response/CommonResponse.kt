/*
 * Status and message fields inherited by the list, letter and user response classes. userMessage
 * alone is non-nullable, with unknown_message as its default.
 */
package com.prineria.plo.network.response

import com.google.gson.annotations.SerializedName

open class CommonResponse(
    @SerializedName("code")
    val code: Int? = 0,

    @SerializedName("error_code")
    val errorCode: Int? = 0,

    @SerializedName("user_message")
    val userMessage: String = "unknown_message",

    @SerializedName("developer_message")
    val developerMessage: String? = "unknown_message",

    @SerializedName("more_info")
    val moreInfo: String? = "unknown_message"
)
