/*
 * Tests that the launcher activity hands off to Login when there is no session and to Home after
 * logIn, and that the crash screen is set up enabled and silent in the background.
 */
package com.prineria.plo

import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import cat.ereza.customactivityoncrash.config.CaocConfig
import com.prineria.plo.app.home.HomeActivity
import com.prineria.plo.app.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J1: the launcher's splash ends on Login without a session and on Home with one. */
class StartTest : AppTest() {
    /**
     * The launcher intent comes from the package manager, so the test follows whatever activity
     * the manifest marks as launcher.
     */
    private fun launchLauncher() = launch<SplashLike>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    @Test
    fun splashOpensLoginWithoutSession() {
        launchLauncher()
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(CustomActivityOnCrash.getConfig().isEnabled)
        assertEquals(CaocConfig.BACKGROUND_MODE_SILENT, CustomActivityOnCrash.getConfig().backgroundMode)
    }

    @Test
    fun splashOpensHomeWithSession() {
        logIn()
        launchLauncher()
        assertEquals(HomeActivity::class.java.name, nextStarted().component!!.className)
    }
}

/**
 * Lets launch take the launcher activity as a plain Activity.
 */
private typealias SplashLike = android.app.Activity
