package com.prineria.plo.utils.file

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import com.prineria.plo.utils.d.ContentStreams
import com.prineria.plo.utils.d.c.UriMimeUtils
import java.io.File
import java.io.FileOutputStream

/**
 * Names, types and local copies of the documents the user picks. A content URI usually has no file
 * path, so the content is copied into the app's cache dir under its display name.
 */
object FilePath {

    /**
     * The type the resolver or the extension gives, else the picker intent's type, else
     * application/octet-stream.
     */
    fun getMimeType(context: Context, uri: Uri, intent: Intent): String {
        return UriMimeUtils.getMimeType(context, uri) ?: intent.type ?: "application/octet-stream"
    }

    /**
     * The document's display name, or the last path segment when the provider gives none.
     */
    fun getFileName(context: Context, uri: Uri): String {
        var name: String? = null
        if (uri.scheme == "content") {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) name = cursor.getString(0)
            }
        }
        return name ?: uri.lastPathSegment ?: ""
    }

    /**
     * Copies the content into the cache dir and returns the copy's absolute path. A second call for
     * the same document overwrites the earlier copy.
     */
    fun getFilePathFromURI(context: Context, uri: Uri): String {
        val file = File(context.cacheDir, getFileName(context, uri))
        ContentStreams.copy(ContentStreams.openInputStream(context, uri), FileOutputStream(file))
        return file.absolutePath
    }
}
