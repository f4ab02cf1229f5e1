/*
 * Puts SuratRepository behind one class. The list, detail, confirm, forward, answer and send
 * methods each pass their arguments and callback unchanged to the matching repository call, and
 * since they return Unit, results reach the caller only through the callback. uploadFile is the
 * only method with logic of its own: it builds multipart parts from a Surat.FileModel and walks
 * the list recursively, using each result to decide whether to stop or go on to the next file.
 */
package com.prineria.plo.domain.interactor

import com.prineria.plo.data.onlinerepository.SuratRepository
import com.prineria.plo.surat.Surat
import com.prineria.plo.network.request.AttachmentRequest
import com.prineria.plo.network.request.CommonRequest
import com.prineria.plo.utils.Either
import com.prineria.plo.utils.FileRequestBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

class GetSurat(private val getSurat: SuratRepository) {

    fun confirmSuratMasuk(id: Int, commonRequest: CommonRequest, callback: (Either<String, Throwable>) -> Unit) {
        getSurat.confirmSuratMasuk(id, commonRequest, callback)
    }

    fun forwardDisposisi(commonRequest: CommonRequest, callback: (Either<String, Throwable>) -> Unit) {
        getSurat.forwardDisposisi(commonRequest, callback)
    }

    fun getSuratDispoDetail(id: Int, callback: (Either<Surat, Throwable>) -> Unit) {
        getSurat.detailSuratDispo(id, callback)
    }

    fun getSuratKeluarDetail(id: Int, callback: (Either<Surat, Throwable>) -> Unit) {
        getSurat.detailSuratKeluar(id, callback)
    }

    fun getSuratMasukDetail(id: Int, callback: (Either<Surat, Throwable>) -> Unit) {
        getSurat.detailSuratMasuk(id, callback)
    }

    fun getListInstruksi(callback: (Either<List<Surat.CommonModel>, Throwable>) -> Unit) {
        getSurat.listInstruksi(callback)
    }

    fun getListPenerima(
            id: Int,
            callback: (Either<List<Surat.CommonModel>, Throwable>) -> Unit) {
        getSurat.listPenerima(id, callback)
    }

    fun getListPersonal(callback: (Either<List<Surat.CommonModel>, Throwable>) -> Unit) {
        getSurat.listPersonal(callback)
    }

    /**
     * No parameter is checked or defaulted here. All five go to the repository as given, the same
     * way as in getSuratKeluar and getSuratMasuk.
     */
    fun getSuratDisposisi(read: Int,
                  search: String,
                  page: Int,
                  startDate: String,
                  endDate: String,
                  callback: (Either<List<Surat>, Throwable>) -> Unit) {
        getSurat.suratDisposisi(read, search, page, startDate, endDate, callback)
    }

    fun getSuratKeluar(read: Int,
                        search: String,
                        page: Int,
                        startDate: String,
                        endDate: String,
                        callback: (Either<List<Surat>, Throwable>) -> Unit) {
        getSurat.suratKeluar(read, search, page, startDate, endDate, callback)
    }

    fun getSuratMasuk(read: Int,
                          search: String,
                          page: Int,
                          startDate: String,
                          endDate: String,
                          callback: (Either<List<Surat>, Throwable>) -> Unit) {
        getSurat.suratMasuk(read, search, page, startDate, endDate, callback)
    }

    fun menjawabDisposisi(id: Int, commonRequest: CommonRequest, callback: (Either<String, Throwable>) -> Unit) {
        getSurat.menjawabDisposisi(id, commonRequest, callback)
    }

    fun menyelesaikanSurat(id: Int, commonRequest: CommonRequest, callback: (Either<String, Throwable>) -> Unit) {
        getSurat.menyelesaikanSuratMasuk(id, commonRequest, callback)
    }

    fun sendDisposisi(commonRequest: CommonRequest, callback: (Either<String, Throwable>) -> Unit) {
        getSurat.sendDisposisi(commonRequest, callback)
    }

    // Uploads the files one after another; the callback is only called after the last file or on failure.
    fun uploadFile(list: List<Surat.FileModel>, index: Int, callback: (Either<String, Throwable>) -> Unit) {
        // list[index] throws IndexOutOfBoundsException for an empty list or an index past the end,
        // so callers must start at 0 with at least one file.
        val fileModel = list[index]
        val file = File(fileModel.realpath)
        // toMediaTypeOrNull returns null for a mimetype string OkHttp cannot parse, and the !!
        // then throws NullPointerException before any request is made.
        val mediaType = fileModel.mimetype.toMediaTypeOrNull()!!
        val fileRequestBody = FileRequestBody(mediaType, file)
        // The file part uses the form name qqfile and the on-disk name taken from realpath, which
        // can differ from the fileModel.name sent as a separate part below.
        val body = MultipartBody.Part.createFormData("qqfile", file.name, fileRequestBody)

        // file.length() is 0 when the path does not exist, and that 0 is then sent as the size.
        val attachmentRequest = AttachmentRequest(fileModel.uuid, fileModel.name, file.length())
        val uuid = attachmentRequest.qquuid.toRequestBody("text/plain".toMediaTypeOrNull()!!)
        val name = attachmentRequest.qqfilename.toRequestBody("text/plain".toMediaTypeOrNull()!!)
        val size = attachmentRequest.qqtotalfilesize.toString().toRequestBody("text/plain".toMediaTypeOrNull()!!)

        // A Right result is rewrapped for the callback and ends the chain, so any later files are
        // not sent. For three files starting at index 0, the results Left then Right give the
        // callback file 1's Right, and file 2 is never uploaded. The results Left, Left, Left give
        // it file 2's Left.
        getSurat.uploadFile(fileRequestBody, body, uuid, name, size) {
            when (it) {
                is Either.Right -> callback.invoke(Either.Right(it.value))
                is Either.Left -> {
                    // Only the Left from the last index reaches the callback; earlier Left values
                    // are dropped.
                    if (index < list.size - 1) uploadFile(list, index + 1, callback)
                    else callback.invoke(Either.Left(it.value))
                }
            }
        }
    }
}
