/*
 * Holds the Gson models for a letter (surat) record and the objects nested inside it. Each
 * property is bound to a JSON key through SerializedName, so a Kotlin name such as letterNumber
 * reads the key nomor_surat. Every constructor parameter has a default, so Kotlin also emits a
 * no-argument constructor. Gson can start from that constructor, and any key missing from the JSON
 * keeps its default. The nested types form trees: Surat can hold another Surat, and TrackingNode
 * and CommonModel each list children of their own type.
 */
package com.prineria.plo.surat

import android.net.Uri
import com.google.gson.annotations.SerializedName

/**
 * The keys nomorsurat and nomor_surat are distinct, and each fills its own property. is_read
 * defaults to "1" rather than an empty string, so a record without that key counts as read
 * wherever the string is compared. The nested surat is nullable and defaults to null, which ends
 * the recursion. instruksi is typed List<Any>, so Gson fills it with its generic maps, lists,
 * strings and numbers rather than typed objects. The JSON key commands1 fills commands.
 */
data class Surat(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("document_number") val document_number: String = "",
    @SerializedName("agenda_number") val agendaNumber: String = "",
    @SerializedName("subject") val subject: String = "",
    @SerializedName("document_date") val document_date: String = "",
    @SerializedName("tanggal_surat") val tanggalSurat: String = "",
    @SerializedName("sender_object") val sender: CommonModel = CommonModel(),
    @SerializedName("sifat") val sifat: String = "",
    @SerializedName("created_at") val created_at: String = "",
    @SerializedName("confirm") val confirm: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("tanggal_diterima") val tanggalDiterima: String = "",
    @SerializedName("penerima_surat") val penerimaSurat: String = "",
    @SerializedName("penerima") val penerima: List<CommonModel> = ArrayList(),
    @SerializedName("nomorsurat") val nomorsurat: String = "",
    @SerializedName("nomor_surat") val letterNumber: String = "",
    @SerializedName("lampiran") val lampiran: List<CommonModel> = ArrayList(),
    @SerializedName("jenis") val jenis: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("senderUnit") val senderUnit: String = "",
    @SerializedName("konfirmasi") val konfirmasi: String = "",
    @SerializedName("unit_kerja") val unitKerja: String = "",
    @SerializedName("selesai") val selesai: String = "",
    @SerializedName("read_at") var readAt: String = "",
    @SerializedName("is_read") val is_read: String = "1",
    @SerializedName("close") val close: String = "",
    @SerializedName("can_approve") val canApprove: Boolean = false,
    @SerializedName("response_dispo") val responseDispo: String = "",
    @SerializedName("is_dispo") val isDispo: Int = 0,
    @SerializedName("document_name") val documentName: CommonModel = CommonModel(),
    @SerializedName("document_jenis") val documentJenis: CommonModel = CommonModel(),
    @SerializedName("status_proses") val status_proses: String = "",
    @SerializedName("tracking") val tracking: TrackingNode = TrackingNode(),
    @SerializedName("surat") val surat: Surat? = null,
    @SerializedName("catatan") val catatan: List<Note> = ArrayList(),
    @SerializedName("history") val history: History = History(),
    @SerializedName("files") val files: List<Lampiran> = ArrayList(),
    @SerializedName("intruksi") val instruksi: List<Any> = ArrayList(),
    @SerializedName("receiver2") val receiver2: List<CommonModel> = ArrayList(),
    @SerializedName("commands1") val commands: List<InstruksiDisposisi> = ArrayList(),
    @SerializedName("status") val status: String = ""
) {
    // This is an open class, not a data class, so equals and hashCode compare identity rather than
    // fields. children nests nodes recursively. level is mutable and defaults to 1 when the JSON
    // omits it, so it can be set after parsing.
    open class TrackingNode(
        @SerializedName("name") val name: String = "",
        @SerializedName("satker") val satker: String = "",
        @SerializedName("jabatan") val jabatan: String = "",
        @SerializedName("position") val position: String = "",
        @SerializedName("profil") val profil: String = "",
        @SerializedName("status") val status: String = "",
        @SerializedName("level") var level: Int = 1,
        @SerializedName("description") val description: String = "",
        @SerializedName("children") val children: List<TrackingNode> = ArrayList()
    )

    // unitId, defaultValue and isChecked are mutable and take part in equals and hashCode. Changing
    // them on an instance held in a HashSet or used as a map key breaks lookups. data nests the
    // same type recursively.
    data class CommonModel(
        @SerializedName("value") val value: String = "",
        @SerializedName("text") val text: String = "",
        @SerializedName("label") val label: String = "",
        @SerializedName("name") val name: String = "",
        @SerializedName("unit_id") var unitId: String = "",
        @SerializedName("defaultValue") var defaultValue: String = "",
        @SerializedName("checked") var isChecked: Boolean = false,
        @SerializedName("data") val data: List<CommonModel> = ArrayList()
    )

    // All three fields are plain strings that default to empty.
    data class History(
        @SerializedName("document") val document: String = "",
        @SerializedName("dispo") val dispo: String = "",
        @SerializedName("disposition") val disposition: String = ""
    )

    // Groups a list of instruction entries under one unit. It reads the same JSON key, intruksi,
    // as Surat.instruksi, but here the elements are typed as CommonModel.
    data class InstruksiDisposisi(
        @SerializedName("unit") val unit: String = "",
        @SerializedName("intruksi") val instruksi: List<CommonModel> = ArrayList(),
    )

    // isLoading is mutable and counts in equality, so two entries for the same file compare unequal
    // while one is loading.
    data class Lampiran(
        @SerializedName("filename") val filename: String = "",
        @SerializedName("loading") var isLoading: Boolean = false,
        @SerializedName("url") val url: String = ""
    )

    // Describes a stored file by id, uuid, folder, path and timestamp. Every field defaults to 0
    // or an empty string.
    data class Files(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("uuid") val uuid: String = "",
        @SerializedName("filename") val filename: String = "",
        @SerializedName("folder") val folder: String = "",
        @SerializedName("timestamp") val timestamp: String = "",
        @SerializedName("path") val path: String = "",
        @SerializedName("name") val name: String = ""
    )

    // uri has no SerializedName, so Gson matches it by its field name. Its default is Uri.parse of
    // an empty string rather than null.
    data class FileModel(
        @SerializedName("id") val id: String = "",
        val uri: Uri = Uri.parse(""),
        @SerializedName("mimetype") val mimetype: String = "",
        @SerializedName("file") val file: String = "",
        @SerializedName("name") val name: String = "",
        @SerializedName("uuid") val uuid: String = "",
        @SerializedName("realpath") val realpath: String = "",
    )

    // Wraps one note string. Surat.catatan holds these notes as a list.
    data class Note(
        @SerializedName("note") val note: String = ""
    )
}
