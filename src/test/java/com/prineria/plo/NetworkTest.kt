package com.prineria.plo

import com.prineria.plo.domain.interactor.GetAuthInteractor
import com.prineria.plo.domain.interactor.GetSurat
import com.prineria.plo.surat.Surat
import com.prineria.plo.utils.Either
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext

/** The session rules every job rests on: the token reaches the server, refusals reach the user. */
class NetworkTest : AppTest() {
    private fun inbox(): Either<List<Surat>, Throwable> {
        var result: Either<List<Surat>, Throwable>? = null
        GlobalContext.get().get<GetSurat>().findSuratByStatus(2, "", 1, "", "") { result = it }
        waitFor { result != null }
        return result!!
    }

    @Test
    fun listNeedsTheStoredTokenAndRefusedLoginGivesServerMessage() {
        assertEquals("Sepertinya Anda telah logout dari Aplikasi", (inbox() as Either.Right).value.message)

        var refused: Throwable? = null
        GlobalContext.get().get<GetAuthInteractor>().login("budi", "salah") { if (it is Either.Right) refused = it.value }
        waitFor { refused != null }
        assertEquals("Username atau password salah", refused!!.message)

        logIn()
        val letters = (inbox() as Either.Left).value
        assertTrue(letters.isNotEmpty())
        assertTrue(letters.all { it.subject.isNotEmpty() })
    }
}
