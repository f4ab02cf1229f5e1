package com.prineria.plo

import android.app.Activity
import android.content.Intent
import android.os.Looper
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
import stubs.server.EofficeServer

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

    /** Builds and resumes the activity that [intent] names, as the system would. */
    @Suppress("UNCHECKED_CAST")
    protected fun <T : Activity> launch(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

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
