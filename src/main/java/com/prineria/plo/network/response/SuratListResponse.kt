package com.prineria.plo.network.response

import com.prineria.plo.surat.Surat
import com.google.gson.annotations.SerializedName

/**
 * Letters arrive under items, not data; data stays empty when absent.
 */
data class SuratListResponse(
    @SerializedName("items")
    val data: List<Surat> = emptyList(),
) : CommonResponse()
