package com.prineria.plo.network.response

import com.prineria.plo.surat.Surat
import com.google.gson.annotations.SerializedName

/**
 * The JSON array items maps to data; if absent, data stays empty.
 */
data class CommonListResponse(
    @SerializedName("items")
    val data: List<Surat.CommonModel> = emptyList(),
) : CommonResponse()
