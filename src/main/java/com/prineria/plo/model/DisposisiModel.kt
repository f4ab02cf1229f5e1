package com.prineria.plo.model

import com.prineria.plo.surat.Surat
import com.google.gson.annotations.SerializedName

/**
 * The @SerializedName keys are the JSON keys. Because every parameter has a default, Kotlin emits a no-arg
 * constructor, so keys missing from the JSON keep these values; is_send defaults to true when
 * absent.
 */
data class DisposisiModel(
        @SerializedName("agenda_number")
        var agendaNumber: String = "",
        @SerializedName("description")
        var description: String = "",
        @SerializedName("send_at")
        var sendAt: String = "",
        @SerializedName("dispoid")
        var dispoid: String = "",
        @SerializedName("document_in")
        var documentIn: Int = 0,
        @SerializedName("disposisi")
        val disposisi: MutableList<String> = ArrayList(),
        @SerializedName("user")
        val user: MutableList<Surat.CommonModel> = ArrayList(),
        @SerializedName("is_send")
        val is_send: Boolean = true,
        @SerializedName("personal")
        val personal: MutableList<Surat.CommonModel> = ArrayList(),
        @SerializedName("disposisi_object")
        val disposisiObject: MutableList<Surat.CommonModel> = ArrayList(),
        @SerializedName("files")
        val files: MutableList<Surat.Files> = ArrayList(),
        @SerializedName("files_object")
        val filesObject: MutableList<Surat.FileModel> = ArrayList()
)
