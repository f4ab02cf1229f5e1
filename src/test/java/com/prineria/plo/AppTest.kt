package com.prineria.plo

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prineria.plo.domain.interactor.GetAuthInteractor
import com.prineria.plo.surat.User
import com.prineria.plo.utils.Either
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.EofficeServer

/** The width and density of a common phone, as the starter draws it: for tests of what shows on screen (with native graphics, which measure text). */
const val PHONE = "+w360dp-xhdpi"

/**
 * The app as its manifest starts it (App, Koin, real Retrofit) against the replacement server, started
 * here on a free loopback port.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected lateinit var server: EofficeServer
    protected val app: App get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun startServer() {
        server = EofficeServer(0).start()
        System.setProperty("eoffice.baseUrl", server.baseUrl())
    }

    @After
    fun stopServer() {
        stopKoin()
        server.stop()
    }

    /** Runs the main looper, where the repositories answer, until [done] holds. */
    protected fun waitFor(timeoutMs: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /** The next activity the app started, waited for. */
    protected fun nextStarted(timeoutMs: Long = 5000): Intent {
        var intent: Intent? = null
        waitFor(timeoutMs) { intent = shadowOf(app).nextStartedActivity; intent != null }
        return intent!!
    }

    private lateinit var last: ActivityController<out Activity>

    /** Builds and resumes the activity that [intent] names, as the system would. */
    @Suppress("UNCHECKED_CAST")
    protected fun <T : Activity> launch(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).also { last = it }.setup().get()

    /** The activity launched last, torn down and built again from its saved state, as a rotation does. */
    @Suppress("UNCHECKED_CAST")
    protected fun <T : Activity> recreate(): T = last.recreate().get() as T

    /** [this] view and every view below it. */
    protected fun View.all(): List<View> =
        if (this is ViewGroup) listOf(this) + (0 until childCount).flatMap { getChildAt(it).all() } else listOf(this)

    /** Taps the middle of the [word] shown whole in [scope], as a finger would: the touch reaches whatever view lies there. */
    protected fun tapWord(scope: View, word: String) {
        shadowOf(Looper.getMainLooper()).idle() // lays out a window just shown
        val label = scope.all().single { it is TextView && it.isShown && it.text.toString() == word } as TextView
        check(shownWhole(label)) { "$word does not show whole" }
        val at = IntArray(2).also { label.getLocationInWindow(it) }
        val (x, y) = at[0] + label.width / 2f to at[1] + label.height / 2f
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            label.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Whether [text] shows all of its text within its height, with no word broken across two lines. */
    protected fun shownWhole(text: TextView): Boolean {
        val layout = text.layout ?: return false
        val room = text.height - text.totalPaddingTop - text.totalPaddingBottom
        return layout.getLineEnd(layout.lineCount - 1) == text.text.length && layout.getLineBottom(layout.lineCount - 1) <= room &&
            (1 until layout.lineCount).all { text.text[layout.getLineStart(it) - 1].isWhitespace() }
    }

    /** Scrolls [rv] to its end with the token refused, waits until the refusal has [settled], then scrolls to the end again with the token back. */
    protected fun scrollRefusedThenAgain(rv: RecyclerView, settled: () -> Boolean) {
        val token = app.auth
        app.setAuth("refused")
        rv.scrollBy(0, 100000)
        waitFor(done = settled)
        app.setAuth(token)
        rv.scrollBy(0, -200)
        rv.scrollBy(0, 100000)
    }

    /** Logs in through the app's own use case and stores the session as LoginActivity does. */
    protected fun logIn(username: String = "budi", password: String = "budi123"): User {
        var user: User? = null
        GlobalContext.get().get<GetAuthInteractor>().login(username, password) {
            if (it is Either.Left) user = it.value
        }
        waitFor { user != null }
        app.setAuth(user!!.apiToken)
        app.setProfile(user!!)
        return user!!
    }
}
