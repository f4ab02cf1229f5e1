package com.prineria.plo.network.response

import com.prineria.plo.surat.Surat
import com.google.gson.annotations.SerializedName

/**
 * A single letter arrives under data, beside the status fields.
 */
data class SuratResponse(
    @SerializedName("data")
    val data: Surat = Surat(),
) : CommonResponse()
