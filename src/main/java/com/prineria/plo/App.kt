/*
 * Sets up app-wide services at launch and keeps the login session in the injected
 * SharedPreferences. onCreate publishes the companion instance, starts Koin with the app's modules
 * and configures the crash screen. The auth token is a plain string under one key, and the profile
 * is an object stored through putObject and getObject. An empty token counts as logged out. logout
 * clears the preferences and restarts at LoginActivity in a fresh task.
 */
package com.prineria.plo

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import androidx.multidex.MultiDex
import cat.ereza.customactivityoncrash.config.CaocConfig
import com.prineria.plo.app.login.LoginActivity
import com.prineria.plo.surat.User
import com.prineria.plo.di.getAppModule
import com.prineria.plo.di.getDatabaseModule
import com.prineria.plo.di.getRemoteModule
import com.prineria.plo.di.repoModule
import com.prineria.plo.di.useCaseModule
import com.prineria.plo.di.getViewModelModule
import com.prineria.plo.utils.clear
import com.prineria.plo.utils.getObject
import com.prineria.plo.utils.putObject
import org.jetbrains.anko.intentFor
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class App : Application() {
    /**
     * inject() resolves lazily through Koin, so auth, profile and the pref methods work only after
     * startKoin has run in onCreate.
     */
    private val prefs: SharedPreferences by inject()

    /**
     * Both branches return the stored value; a missing key already reads as "" through getPref.
     */
    val auth: String
        get() {
            if (getPref("id.go.kemenpora.eoffice_auth") == "") {
                return ""
            } else {
                return getPref("id.go.kemenpora.eoffice_auth")
            }
        }
    val profile: User?
        get() = prefs.getObject("id.go.kemenpora.eoffice_profile", User::class.java)

    companion object {
        lateinit var instance: App
    }

    override fun attachBaseContext(appContext: Context?) {
        super.attachBaseContext(appContext)
        MultiDex.install(this)
    }

    fun getPref(key: String): String {
        timber.log.Timber.d("$key get")
        // A missing key yields the default "", so absent and empty tokens look the same to
        // isLoggedIn.
        return prefs.getString(key, "")!!
    }

    fun isLoggedIn(): Boolean {
        return auth != ""
    }

    fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    fun logout() {
        prefs.clear()
        val intent = intentFor<LoginActivity>()
        // NEW_TASK is needed to start an activity from an Application context; paired with
        // CLEAR_TASK it drops the old back stack, so Back cannot return to signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    fun setAuth(auth: String) {
        this.putPref("id.go.kemenpora.eoffice_auth", auth)
    }

    fun setProfile(profile: User) {
        prefs.putObject("id.go.kemenpora.eoffice_profile", profile)
    }

    fun putPref(key: String, value: String) {
        // commit writes synchronously on the calling thread, and its success flag is discarded.
        this.prefs.edit().putString(key, value).commit()
    }


    override fun onCreate() {
        super.onCreate()
        // Assigned before startKoin so that App.instance is already set for anything reached
        // during module setup.
        instance = this

        startKoin {
            androidContext(this@App)
            modules(listOf(getAppModule(), getDatabaseModule(), getRemoteModule(), repoModule, getViewModelModule(), useCaseModule))
        }

        // Custom crash
        CaocConfig.Builder.create().apply {
            // Silent background mode keeps crashes in the background from opening the error
            // screen; the screen shown in other cases hides error details and the restart button.
            backgroundMode(CaocConfig.BACKGROUND_MODE_SILENT)
            enabled(true)
            showErrorDetails(false)
            showRestartButton(false)
            apply()
        }
    }
}
