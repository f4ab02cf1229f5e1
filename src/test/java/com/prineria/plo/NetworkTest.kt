package com.prineria.plo

import com.prineria.plo.domain.interactor.GetSurat
import com.prineria.plo.surat.Surat
import com.prineria.plo.utils.Either
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext

/** The session rule every job rests on: lists answer only with the stored token (a refused login: LoginTest). */
class NetworkTest : AppTest() {
    private fun inbox(): Either<List<Surat>, Throwable> {
        var result: Either<List<Surat>, Throwable>? = null
        GlobalContext.get().get<GetSurat>().findSuratByStatus(2, "", 1, "", "") { result = it }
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
}
