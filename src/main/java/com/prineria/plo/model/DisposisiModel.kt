package com.prineria.plo.model

import com.prineria.plo.surat.Surat
import com.google.gson.annotations.SerializedName

/**
 * Field names match the JSON keys. Because every parameter has a default, Kotlin emits a no-arg
 * constructor, so keys missing from the JSON keep these values; is_send defaults to true when
 * absent.
 */
data class DisposisiModel(
        @SerializedName("agenda_number")
        var agenda_number: String = "",
        @SerializedName("description")
        var description: String = "",
        @SerializedName("send_at")
        var send_at: String = "",
        @SerializedName("dispoid")
        var dispoid: String = "",
        @SerializedName("document_in")
        var document_in: Int = 0,
        @SerializedName("disposisi")
        val disposisi: List<String> = ArrayList(),
        @SerializedName("user")
        val user: List<Surat.CommonModel> = ArrayList(),
        @SerializedName("is_send")
        val is_send: Boolean = true,
        @SerializedName("personal")
        val personal: List<Surat.CommonModel> = ArrayList(),
        @SerializedName("disposisi_object")
        val disposisi_object: List<Surat.CommonModel> = ArrayList(),
        @SerializedName("files")
        val files: List<Surat.Files> = ArrayList(),
        @SerializedName("files_object")
        val files_object: List<Surat.FileModel> = ArrayList()
)
