/*
 * Click listener that dismisses its given dialog, whichever view is clicked.
 */
package com.prineria.plo.picker

import android.app.Dialog
import android.view.View

internal class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
