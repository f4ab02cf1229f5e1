package com.prineria.plo

import com.prineria.plo.domain.interactor.GetSurat
import com.prineria.plo.surat.Surat
import com.prineria.plo.utils.Either
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext

/** The session rule every job rests on: lists answer only with the stored token (a refused login: LoginTest); failed calls become a local error. */
class NetworkTest : AppTest() {
    private fun inbox(): Either<List<Surat>, Throwable> {
        var result: Either<List<Surat>, Throwable>? = null
        GlobalContext.get().get<GetSurat>().getSuratMasuk(2, "", 1, "", "") { result = it }
        waitFor { result != null }
        return result!!
    }

    @Test
    fun listNeedsTheStoredToken() {
        assertEquals("Sepertinya Anda telah logout dari Aplikasi", (inbox() as Either.Right).value.message)

        logIn()
        val letters = (inbox() as Either.Left).value
        assertTrue(letters.isNotEmpty())
        assertTrue(letters.all { it.subject.isNotEmpty() })
    }

    @Test
    fun failedCallsBecomeALocalError() {
        fun call(url: String, next: (Interceptor.Chain) -> Response) = GlobalContext.get().get<OkHttpClient>().newBuilder()
            .addInterceptor(next).build().newCall(Request.Builder().url(url).build()).execute().let { it.code to it.body!!.string() }
        // An answer that is not JSON (here an attachment) is refused, and closed.
        var answer: Response? = null
        assertEquals(422 to "Ada yang bermasalah dengan server, coba lagi nanti",
            call(server.baseUrl().replace("api/", "files/undangan-rapat.txt")) { it.proceed(it.request()).also { r -> answer = r } })
        assertFalse(answer!!.body!!.source().isOpen)
        // A failure without a message is named by its class.
        assertEquals(422 to "java.io.IOException", call(server.baseUrl()) { throw IOException() })
    }
}
