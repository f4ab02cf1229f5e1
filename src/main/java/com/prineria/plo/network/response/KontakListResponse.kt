package com.prineria.plo.network.response

import com.prineria.plo.surat.Kontak
import com.google.gson.annotations.SerializedName

/**
 * Contacts come from the items array; data stays empty when it is absent.
 */
data class KontakListResponse(
    @SerializedName("items")
    val data: List<Kontak> = emptyList(),
) : CommonResponse()
