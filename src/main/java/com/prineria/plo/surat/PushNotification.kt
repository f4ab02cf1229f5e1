package com.prineria.plo.surat

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * One push message, as sent in the FCM data key "data" and as stored in the PushNotification table
 * (SampleDaoImpl). The snake_case names are the JSON keys and the column names.
 */
@Entity(tableName = "PushNotification")
data class PushNotification(
    @PrimaryKey
    @SerializedName("id")
    var id: Long = 0,
    @SerializedName("surat_id")
    var surat_id: Long? = null,
    @SerializedName("user_id")
    var user_id: Long? = null,
    @SerializedName("action")
    var action: String? = null,
    @SerializedName("read")
    var read: Boolean = false,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("created_at")
    var created_at: Long? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("document_id")
    var document_id: Long? = null,
    @SerializedName("comment_id")
    var comment_id: Long? = null,
)
