/*
 * Sends a file's contents as an OkHttp request body with a caller-chosen media type.
 */
package com.prineria.plo.utils

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.File
import java.io.FileInputStream

class FileRequestBody(private val mediaType: MediaType, private val file: File) : RequestBody() {

    /**
     * File.length gives 0 for a missing file, so the declared length is then zero.
     */
    override fun contentLength(): Long = file.length()

    override fun contentType(): MediaType = mediaType

    /**
     * Copies the file in DEFAULT_BUFFER_SIZE chunks until read returns -1; use closes the stream
     * even when a write throws.
     */
    override fun writeTo(sink: BufferedSink) {
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        val fis = FileInputStream(file)
        var uploadedLength = 0L
        fis.use {
            var read: Int = it.read(buffer)
            while (read != -1) {
                uploadedLength += read.toLong()
                val progress = (100 * uploadedLength / contentLength())

                sink.write(buffer, 0, read)
                read = it.read(buffer)
            }
        }
    }

}
