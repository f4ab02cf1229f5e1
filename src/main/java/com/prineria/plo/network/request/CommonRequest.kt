/*
 * Request body holding one optional data string, null unless set.
 */
package com.prineria.plo.network.request

import com.google.gson.annotations.SerializedName

data class CommonRequest(
    @SerializedName("data")
    val data: String? = null
)
