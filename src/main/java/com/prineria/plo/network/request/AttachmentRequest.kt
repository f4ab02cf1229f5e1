/*
 * Body describing one attachment by qquuid, qqfilename and qqtotalfilesize, which default to empty
 * strings and zero.
 */
package com.prineria.plo.network.request

import com.google.gson.annotations.SerializedName

data class AttachmentRequest(
    @SerializedName("qquuid")
    var qquuid: String = "",

    @SerializedName("qqfilename")
    var qqfilename: String = "",

    @SerializedName("qqtotalfilesize")
    var qqtotalfilesize: Long = 0
)
