/*
 * Checks whether a path exists and opens a local file with whichever app handles its type. The
 * MIME type comes from testing the path for extension substrings in a fixed order, where the first
 * match wins; a wildcard type is used when none match.
 */
package com.prineria.plo.utils.ext

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

fun fileExists(uri: String): Boolean {
    val file = File(uri)
    return file.exists()
}

fun openFile(context: Context, url: File) {
    val uri = Uri.fromFile(url)
    val intent = Intent(Intent.ACTION_VIEW)

    // Substrings can match anywhere in the path, including directory names, so branch order
    // decides which type wins; the .doc test already covers .docx.
    if (url.toString().contains(".doc") || url.toString().contains(".docx")) {
        intent.setDataAndType(uri, "application/msword")
    } else if (url.toString().contains(".pdf")) {

        intent.setDataAndType(uri, "application/pdf")
    } else if (url.toString().contains(".ppt") || url.toString().contains(".pptx")) {

        intent.setDataAndType(uri, "application/vnd.ms-powerpoint")
    } else if (url.toString().contains(".xls") || url.toString().contains(".xlsx")) {

        intent.setDataAndType(uri, "application/vnd.ms-excel")
    } else if (url.toString().contains(".zip") || url.toString().contains(".rar")) {

        // A path containing .zip gets application/zip even if it also contains .rar.
        intent.setDataAndType(uri, if (url.toString().contains(".zip")) "application/zip" else "application/rar")
    } else if (url.toString().contains(".rtf")) {

        intent.setDataAndType(uri, "application/rtf")
    } else if (url.toString().contains(".wav") || url.toString().contains(".mp3")) {

        intent.setDataAndType(uri, "audio/x-wav")
    } else if (url.toString().contains(".gif")) {

        intent.setDataAndType(uri, "image/gif")
    } else if (url.toString().contains(".jpg") || url.toString().contains(".jpeg") || url.toString().contains(".png")) {

        // PNG files are also given image/jpeg.
        intent.setDataAndType(uri, "image/jpeg")
    } else if (url.toString().contains(".txt")) {

        intent.setDataAndType(uri, "text/plain")
    } else if (url.toString().contains(".3gp") || url.toString().contains(".mpg") || url.toString().contains(".mpeg") || url.toString().contains(".mpe") || url.toString().contains(".mp4") || url.toString().contains(".avi")) {

        intent.setDataAndType(uri, "video/*")
    } else {
        intent.setDataAndType(uri, "*/*")
    }

    // Required when the context is not an Activity, such as an application context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}
