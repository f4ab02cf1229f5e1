/*
 * Runs the app outside a device: main starts the replacement server on a free port, sets its
 * address as a system property, runs LauncherHost through JUnit and exits 0 only if that run
 * passed. LauncherHost starts the launcher activity, polls until it starts the next activity, then
 * starts that one. It prints the visible texts, draws the screen into a bitmap and saves it as a
 * PNG.
 */
package com.prineria.plo

import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.EofficeServer
import java.io.File
import kotlin.system.exitProcess

/**
 * Starts the app as a device would, with Robolectric as the host: the replacement server on a free
 * port, then the launcher activity. It walks nothing: it prints the screen that shows after the
 * splash and its visible texts, and saves a picture of it as target/screen.png.
 */
fun main() {
    // Port 0 lets the system pick any free port; baseUrl gives the address actually bound.
    val server = EofficeServer(0).start()
    // Set before JUnit runs, so the app started inside the test can already read it.
    System.setProperty("eoffice.baseUrl", server.baseUrl())
    val result = JUnitCore.runClasses(LauncherHost::class.java)
    result.failures.forEach { println(it.trace) }
    server.stop()
    // The exit code carries the outcome: 0 on success and 1 on any failure, after the traces are
    // printed.
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LauncherHost {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        println("Launcher: ${launcher.component!!.className}")
        Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<android.app.Activity>, launcher).setup()
        var next = shadowOf(app).nextStartedActivity
        // Sleeping between idles gives off-thread work time to post to the main looper; the loop
        // ends only once an activity has been started.
        while (next == null) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            next = shadowOf(app).nextStartedActivity
        }
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = screen.window.decorView
        println("Screen: ${screen.javaClass.name}")
        texts(root).forEach { println("  $it") }
        // 720 by 1280 px is the 360dp by 640dp screen of the qualifiers at xhdpi, where 1dp is
        // 2px.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 1280)
        val picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(picture))
        val file = File("target/screen.png")
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: ${file.absolutePath}")
    }

    /**
     * Hidden views and everything under them give nothing. A TextView gives its text unless that
     * is blank, and then its hint in brackets, so an empty field hinted "Username" prints
     * "[Username]". Groups give their children's texts in child order.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() } ?: view.hint?.let { "[$it]" })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
