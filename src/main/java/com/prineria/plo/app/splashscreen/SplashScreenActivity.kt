/*
 * Shows the splash layout and waits about one second on a background thread. It then opens the
 * home screen if App.instance reports a login, or the login screen otherwise, and closes itself.
 */
package com.prineria.plo.app.splashscreen

import android.content.Intent
import android.os.Bundle
import com.prineria.plo.App
import com.prineria.plo.app.home.HomeActivity
import com.prineria.plo.app.login.LoginActivity
import com.prineria.plo.base.PermissionActivity
import id.go.kemenpora.eoffice.R

class SplashScreenActivity : PermissionActivity() {

    private var splashThread: Thread? = null
    private fun createSplashThread() {
        splashThread = object : Thread() {
            override fun run() {
                try {
                    // Navigation sits in finally, so it still happens when the sleep is
                    // interrupted or throws.
                    try {
                        sleep(1000)
                    } catch (ex: InterruptedException) {
                        ex.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } finally {
                    // A splash that was left or rebuilt meanwhile opens nothing.
                    if (isFinishing || isDestroyed) return
                    if (App.instance.isLoggedIn()) {
                        startActivity(Intent(context, HomeActivity::class.java))
                    } else {
                        startActivity(Intent(context, LoginActivity::class.java))
                    }

                    // Finishing removes the splash from the back stack, so Back from the next
                    // screen does not return here.
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        createSplashThread()
        // createSplashThread must run first, or the !! throws.
        splashThread!!.start()
    }
}
