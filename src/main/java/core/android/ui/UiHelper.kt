/*
 * Keeps one loading dialog per context in a weak-keyed map, so showLoading and hideLoading pair up
 * by passing the same context. The toast helpers only guard against a null context.
 */
package core.android.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.annotation.DrawableRes
import java.util.WeakHashMap

/**
 * The app's one loading and message helper. showLoading puts a modal dialog with the given logo
 * and a spinner over the screen of context; hideLoading removes it.
 */
object UiHelper {
    /**
     * The map is keyed by context, so each screen has its own dialog for hideLoading to find and
     * dismiss.
     */
    private val loadings = WeakHashMap<Context, Dialog>()

    fun showLoading(context: Context?, @DrawableRes logo: Int) {
        // A second call while the dialog is showing is ignored. A dialog that was dismissed some
        // other way is replaced by a new one.
        if (context == null || loadings[context]?.isShowing == true) return
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(ImageView(context).apply { setImageResource(logo) })
            addView(ProgressBar(context))
        }
        val dialog = Dialog(context).apply {
            setContentView(content)
            // Not cancelable, so the back key and outside touches leave it up until hideLoading
            // runs.
            setCancelable(false)
            // The transparent window background leaves only the logo and spinner visible.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        loadings[context] = dialog
        dialog.show()
    }

    fun hideLoading(context: Context?) {
        // A null context, or one with no dialog, removes nothing and dismisses nothing.
        loadings.remove(context)?.dismiss()
    }

    fun showToast(context: Context?, message: String) {
        if (context != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun showMessage(context: Context?, message: String) = showToast(context, message)
}
