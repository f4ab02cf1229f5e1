package com.prineria.plo.network.response

import com.prineria.plo.surat.User
import com.google.gson.annotations.SerializedName

/**
 * The user object arrives under data, beside the status fields.
 */
data class UserResponse(
    @SerializedName("data")
    val data: User = User(),
) : CommonResponse()
