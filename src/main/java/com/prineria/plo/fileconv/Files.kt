/*
 * Maps each file model to a Files record, keeping the input order; an empty list gives an empty
 * list.
 */
package com.prineria.plo.fileconv

import com.prineria.plo.surat.Surat
import com.prineria.plo.utils.ext.getCurrentTimestamp

fun List<Surat.FileModel>.toFiles(): List<Surat.Files> {
    val files = mutableListOf<Surat.Files>()
    // The id is always 0, and path repeats the model's name.
    forEach { fileModel ->
        files.add(Surat.Files(
            id = 0,
            uuid = fileModel.uuid,
            name = fileModel.name,
            timestamp = getCurrentTimestamp(),
            path = fileModel.name
        ))
    }
    return files
}
