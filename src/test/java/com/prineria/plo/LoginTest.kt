/*
 * Tests logging in, moving between Home's pages, the profile with logout, and the about dialog.
 * submit fills both login fields and taps the button. home logs in and launches Home. profile
 * picks the profile item in the bottom bar and idles the main looper, so the fragment switch runs
 * before the fragment is read. codeWith asks the replacement server directly over
 * HttpURLConnection with a bearer token, so a token is judged by the server, not by the app's
 * state.
 */
package com.prineria.plo

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.prineria.plo.about.AboutFragment
import com.prineria.plo.app.home.HomeActivity
import com.prineria.plo.app.kontak.KontakFragment
import com.prineria.plo.app.login.LoginActivity
import com.prineria.plo.app.persuratan.PersuratanFragment
import com.prineria.plo.app.profile.ProfileFragment
import id.go.kemenpora.eoffice.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** J2 log in, J3 home navigation, J17 profile and logout, J18 about. */
class LoginTest : AppTest() {
    private fun loginScreen() = launch<LoginActivity>(Intent(app, LoginActivity::class.java))

    /**
     * Both fields are always set, so each call replaces what an earlier submit typed.
     */
    private fun LoginActivity.submit(username: String, password: String) {
        findViewById<EditText>(ViewIds.edt_username).setText(username)
        findViewById<EditText>(ViewIds.edt_password).setText(password)
        findViewById<TextView>(ViewIds.btn_login).performClick()
    }

    private fun home(): HomeActivity {
        logIn()
        return launch(Intent(app, HomeActivity::class.java))
    }

    private fun HomeActivity.profile(): ProfileFragment {
        findViewById<BottomNavigationView>(ViewIds.button_nav).selectedItemId = R.id.action_profil
        // Selecting the item posts the page switch; idling the looper runs it before
        // profileFragment is read.
        shadowOf(Looper.getMainLooper()).idle()
        return profileFragment!!
    }

    /** The HTTP code the server answers a call made with [token]. */
    private fun codeWith(token: String): Int =
        (URL(server.baseUrl() + "users").openConnection() as HttpURLConnection).run {
            setRequestProperty("Authorization", "Bearer $token")
            // Reading responseCode sends the request; the connection is closed once the code is
            // read.
            responseCode.also { disconnect() }
        }

    @Test
    fun goodLoginStoresSessionAndOpensHome() {
        loginScreen().submit("budi", "budi123")
        assertEquals(HomeActivity::class.java.name, nextStarted().component!!.className)
        assertEquals("Budi Santoso", app.profile!!.name)
        // A 200 means the server accepts the token the app stored.
        assertEquals(200, codeWith(app.auth))
        // The stored user, printed or logged, gives away neither the password nor the token.
        assertFalse(app.profile.toString().let { it.contains("budi123") || it.contains(app.auth) })
    }

    @Test
    @Config(qualifiers = PHONE)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun emptyFieldIsFlaggedAndRefusedLoginShowsServerMessage() {
        val login = loginScreen()
        val empty = login.getString(R.string.error_empty_field)
        // Each empty field is flagged alone, and the error on a field clears once it is filled in.
        login.submit("", "budi123")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(empty, login.findViewById<EditText>(ViewIds.edt_username).error)
        assertNull(login.findViewById<EditText>(ViewIds.edt_password).error)
        login.submit("budi", "")
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(login.findViewById<EditText>(ViewIds.edt_username).error)
        assertEquals(empty, login.findViewById<EditText>(ViewIds.edt_password).error)
        // No dialog at all means nothing reached the server while a field was empty.
        assertNull(ShadowDialog.getLatestDialog())

        login.submit("budi", "salah")
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(ViewIds.tv_title) != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Login", dialog.findViewById<TextView>(ViewIds.tv_title).text.toString())
        assertEquals("Username atau password salah", dialog.findViewById<TextView>(ViewIds.tv_desc).text.toString())
        assertTrue(listOf(ViewIds.tv_title, ViewIds.tv_desc).all { shownWhole(dialog.findViewById(it)) })
        // A refused login stores no token and starts no activity.
        assertEquals("", app.auth)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun bottomNavigationShowsOnePageAtATime() {
        val home = home()
        val nav = home.findViewById<BottomNavigationView>(ViewIds.button_nav)
        // The last entry returns to home, so going back to a page already shown is checked too.
        val pages = listOf(R.id.action_home to PersuratanFragment::class.java, R.id.action_kontak to KontakFragment::class.java,
            R.id.action_profil to ProfileFragment::class.java, R.id.action_home to PersuratanFragment::class.java)
        for ((item, page) in pages) {
            nav.selectedItemId = item
            shadowOf(Looper.getMainLooper()).idle()
            val shown = home.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass }
            // Only fragments of the three page classes are compared, so other visible fragments on
            // Home do not count; exactly one page may be visible.
            assertEquals(listOf(page), shown.filter { it in pages.map { p -> p.second } })
        }
    }

    @Test
    fun profileShowsUserAndLogoutEndsSession() {
        val home = home()
        // The token is kept so the server can be asked whether logout revoked it.
        val token = app.auth
        val view = home.profile().requireView()
        assertEquals("Drs. Budi Santoso M.Si.", view.findViewById<TextView>(ViewIds.tv_name).text.toString())
        assertEquals("Asisten Deputi Kepemudaan", view.findViewById<TextView>(ViewIds.tv_jabatan).text.toString())
        assertEquals("budi@eoffice.example", view.findViewById<TextView>(ViewIds.tv_email).text.toString())

        view.findViewById<android.view.View>(ViewIds.btn_logout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The server must refuse the old token with 401, not just the app forgetting it.
        waitFor { codeWith(token) == 401 }
        // The main looper clock is moved on 200 ms before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        assertEquals("", app.auth)
        assertNull(app.profile)
        assertTrue(home.isFinishing)
    }

    @Test
    @Config(qualifiers = PHONE)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aboutOpensFromProfileAsDialog() {
        val home = home()
        home.profile().requireView().findViewById<android.view.View>(ViewIds.btn_informasiaplikasi).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single fails unless exactly one AboutFragment was added.
        val about = home.supportFragmentManager.fragments.filterIsInstance<AboutFragment>().single()
        assertTrue(about.requireDialog().isShowing)
        val title = about.requireView().findViewById<TextView>(ViewIds.tv_title)
        assertEquals("E-Office Contoso 1.0", title.text.toString())
        assertTrue(shownWhole(title))
    }
}
