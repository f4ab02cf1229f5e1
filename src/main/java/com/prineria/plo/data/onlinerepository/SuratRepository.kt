/*
 * Wraps LetterApi calls in callback-style methods. Each method runs its API call in a block
 * started by coroutineLaunch with Dispatchers.IO, then moves to Dispatchers.Main with withContext
 * before parseResponse splits the result. On success the callback gets Either.Left: the response's
 * userMessage for actions (confirm, forward, answer, close, submit, upload), or its data for
 * details and lists. On failure it gets Either.Right with the Throwable. The class keeps no
 * mutable state of its own beyond the injected LetterApi, so it sets no call order between
 * methods.
 */
package com.prineria.plo.data.onlinerepository

import com.prineria.plo.surat.Surat
import com.prineria.plo.data.remote.api.LetterApi
import com.prineria.plo.network.request.CommonRequest
import com.prineria.plo.utils.Either
import com.prineria.plo.utils.ext.parseResponse
import com.prineria.plo.utils.ext.coroutineLaunch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * A result whose left side may hold any value, including null, and whose right side holds a
 * Throwable, matching the Left-success and Right-failure shape the callbacks below use.
 */
typealias MonoResult = Either<Any?, Throwable>

class SuratRepository(private val suratAPI: LetterApi) {
    // Returns the same LetterApi instance given to the constructor, so callers can reach endpoints
    // directly without the callback wrapping.
    fun getSuratAPI() = suratAPI

    // Only the server's userMessage reaches the caller on success; any other content of the
    // confirmMail response is dropped.
    fun confirmSuratMasuk(id:Int, commonRequest: CommonRequest, callback: (Either<String, Throwable>) -> Unit) = coroutineLaunch(Dispatchers.IO) {
        // If this call throws, the withContext block below never runs and callback is not invoked;
        // every method in this class has the same shape.
        val res = suratAPI.confirmMail(id, commonRequest)
        // The switch happens before parseResponse, so both branches and the callback run on the
        // main dispatcher and callers may touch UI state from the callback.
        withContext(Dispatchers.Main) {
            res.parseResponse(
                {
                    // Left carries the success value and Right the Throwable, the reverse of the
                    // common Either habit, and every callback here follows it.
                    callback(Either.Left(it.userMessage))
                }, {
                    callback(Either.Right(it))
                }
            )
        }
    }


    // Delivers the response's data as a single Surat for the disposition with this id.
    fun detailSuratDispo(id:Int, callback: (Either<Surat, Throwable>) -> Unit) = coroutineLaunch(Dispatchers.IO) {
        val res = suratAPI.getDisposisiDetail(id)
        withContext(Dispatchers.Main) {
            res.parseResponse(
                {
                    callback(Either.Left(it.data))
                }, {
                    callback(Either.Right(it))
                }
            )
        }
    }

    // Same flow as detailSuratDispo, but reads getSuratKeluarDetail for the given id.
    fun detailSuratKeluar(id:Int, callback: (Either<Surat, Throwable>) -> Unit) = coroutineLaunch(Dispatchers.IO) {
        val res = suratAPI.getSuratKeluarDetail(id)
        withContext(Dispatchers.Main) {
            res.parseResponse(
                {
                    callback(Either.Left(it.data))
                }, {
                    callback(Either.Right(it))
                }
            )
        }
    }

    // Same flow again, against getSuratMasukDetail.
    fun detailSuratMasuk(id:Int, callback: (Either<Surat, Throwable>) -> Unit) = coroutineLaunch(Dispatchers.IO) {
        val res = suratAPI.getSuratMasukDetail(id)
        withContext(Dispatchers.Main) {
            res.parseResponse(
                {
                    callback(Either.Left(it.data))
                }, {
                    callback(Either.Right(it))
                }
            )
        }
    }

    // Takes no id, so every field the forward needs must travel inside commonRequest.
    fun forwardDisposisi(commonRequest: CommonRequest, callback: (Either<String, Throwable>) -> Unit) = coroutineLaunch(Dispatchers.IO) {
        val res = suratAPI.forwardDisposition(commonRequest)
        withContext(Dispatchers.Main) {
            res.parseResponse(
                {
                    callback(Either.Left(it.userMessage))
                }, {
                    callback(Either.Right(it))
                }
            )
        }
    }

    // Takes no input and yields the document statuses as Surat.CommonModel entries, not full Surat
    // objects.
    fun listInstruksi(callback: (Either<List<Surat.CommonModel>, Throwable>) -> Unit) = coroutineLaunch(Dispatchers.IO) {
        val res = suratAPI.getDocumentStatuses()
        withContext(Dispatchers.Main) {
            res.parseResponse(
                {
                    callback(Either.Left(it.data))
                }, {
                    callback(Either.Right(it))
                }
            )
        }
    }

    // The id is the only input to getUnitList; the list comes back as Surat.CommonModel entries.
    fun listPenerima(id:Int,callback: (Either<List<Surat.CommonModel>, Throwable>) -> Unit) = coroutineLaunch(Dispatchers.IO) {
        val res = suratAPI.getUnitList(id)
        withContext(Dispatchers.Main) {
            res.parseResponse(
                {
                    callback(Either.Left(it.data))
                }, {
                    callback(Either.Right(it))
                }
            )
        }
    }

    // Although it calls getSuratMasukList, the result is typed as Surat.CommonModel, not Surat.
    fun listPersonal(callback: (Either<List<Surat.CommonModel>, Throwable>) -> Unit) = coroutineLaunch(Dispatchers.IO) {
        val res = suratAPI.getSuratMasukList()
        withContext(Dispatchers.Main) {
            res.parseResponse(
                {
                    callback(Either.Left(it.data))
                }, {
                    callback(Either.Right(it))
                }
            )
        }
    }

    // Posts commonRequest for the given id to answerDispositionMail and returns only userMessage.
    fun menjawabDisposisi(id:Int, commonRequest: CommonRequest, callback: (Either<String, Throwable>) -> Unit) = coroutineLaunch(Dispatchers.IO) {
        val res = suratAPI.answerDispositionMail(id,commonRequest)
        withContext(Dispatchers.Main) {
            res.parseResponse(
                {
                    callback(Either.Left(it.userMessage))
                }, {
                    callback(Either.Right(it))
                }
            )
        }
    }

    // Sends commonRequest for this id to closeMail; success yields userMessage only.
    fun menyelesaikanSuratMasuk(id:Int, commonRequest: CommonRequest, callback: (Either<String, Throwable>) -> Unit) = coroutineLaunch(Dispatchers.IO) {
        val res = suratAPI.closeMail(id,commonRequest)
        withContext(Dispatchers.Main) {
            res.parseResponse(
                {
                    callback(Either.Left(it.userMessage))
                }, {
                    callback(Either.Right(it))
                }
            )
        }
    }

    // Unlike menjawabDisposisi, no id is passed, so commonRequest alone must identify the target.
    fun sendDisposisi(commonRequest: CommonRequest, callback: (Either<String, Throwable>) -> Unit) = coroutineLaunch(Dispatchers.IO) {
        val res = suratAPI.submitDisposition(commonRequest)
        withContext(Dispatchers.Main) {
            res.parseResponse(
                {
                    callback(Either.Left(it.userMessage))
                }, {
                    callback(Either.Right(it))
                }
            )
        }
    }

    /**
     * All filter values are forwarded unchanged and in this order to the API. read, search,
     * page and the date strings are not checked or formatted here, so callers own their
     * validity and format.
     */
    fun suratDisposisi(read: Int,
                       search: String,
                       page: Int,
                       startDate: String,
                       endDate: String,
                       callback: (Either<List<Surat>, Throwable>) -> Unit) = coroutineLaunch(Dispatchers.IO) {
        // Arguments are positional and startDate and endDate share a type, so swapping them here
        // would still compile and silently change the date range sent.
        val res = suratAPI.getDisposisi(
            read,
            search,
            page,
            startDate,
            endDate)
        withContext(Dispatchers.Main) {
            res.parseResponse(
                {
                    callback(Either.Left(it.data))
                }, {
                    callback(Either.Right(it))
                }
            )
        }
    }

    // Same filter set and order as suratDisposisi; only the endpoint differs.
    fun suratKeluar(read: Int,
                    search: String,
                    page: Int,
                    startDate: String,
                    endDate: String,
                    callback: (Either<List<Surat>, Throwable>) -> Unit) = coroutineLaunch(Dispatchers.IO) {
        val res = suratAPI.getSuratKeluar(
            read,
            search,
            page,
            startDate,
            endDate)
        withContext(Dispatchers.Main) {
            res.parseResponse(
                {
                    callback(Either.Left(it.data))
                }, {
                    callback(Either.Right(it))
                }
            )
        }
    }

    // Mirrors suratKeluar against getSuratMasuk, returning a page of Surat on success.
    fun suratMasuk(read: Int,
                   search: String,
                   page: Int,
                   startDate: String,
                   endDate: String,
                   callback: (Either<List<Surat>, Throwable>) -> Unit) = coroutineLaunch(Dispatchers.IO) {
        val res = suratAPI.getSuratMasuk(
            read,
            search,
            page,
            startDate,
            endDate)
        withContext(Dispatchers.Main) {
            res.parseResponse(
                {
                    callback(Either.Left(it.data))
                }, {
                    callback(Either.Right(it))
                }
            )
        }
    }

    /**
     * All multipart parts are built by the caller. This method forwards them as given, so the
     * metadata in uuid, filename and filesize must already agree with file and fileBody.
     */
    fun uploadFile(
        fileBody: RequestBody,
        file: MultipartBody.Part,
        uuid: RequestBody,
        filename: RequestBody,
        filesize: RequestBody,
        callback: (Either<String, Throwable>) -> Unit) = coroutineLaunch(Dispatchers.IO) {
        // Order must match uploadDispositionAsset's parameters; uuid, filename and filesize are
        // all RequestBody, so a swap among them would compile unnoticed.
        val res = suratAPI.uploadDispositionAsset(fileBody, file, uuid ,filename, filesize)
        withContext(Dispatchers.Main) {
            res.parseResponse(
                {
                    // Success returns only the server's userMessage, so any identifier the upload
                    // produces is not passed back through this callback.
                    callback(Either.Left(it.userMessage))
                }, {
                    callback(Either.Right(it))
                }
            )
        }
    }


}
