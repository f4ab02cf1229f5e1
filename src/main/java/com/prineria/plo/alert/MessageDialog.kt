/*
 * Builds and shows a dialog with a title, a description and one OK button as soon as it is
 * constructed. Pressing OK closes the dialog and then reports it to the caller's OnOkListener.
 */
package com.prineria.plo.alert

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView

import com.prineria.plo.ViewIds

import core.ui.dialog.BaseDialog

import id.go.kemenpora.eoffice.R

class MessageDialog(
    context: Context,
    title: String,
    desc: String,
    onAlerDialog: OnOkListener
) : BaseDialog(context, R.layout.fragment_alert_dialog) {

    init {
        val dialog = getDialog()
        // A transparent window background means only the inflated layout is drawn, without the
        // platform's default dialog background behind it.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.findViewById<TextView>(ViewIds.tv_title).setText(title)
        dialog.findViewById<TextView>(ViewIds.tv_desc).setText(desc)

        dialog.findViewById<TextView>(ViewIds.tv_ok)
            .setOnClickListener(OkClickListener(dialog, title, desc, onAlerDialog))
        show()
    }

    private class OkClickListener(
        private val dialog: Dialog,
        title: String,
        desc: String,
        private val listener: OnOkListener
    ) : View.OnClickListener {
        /**
         * Dismisses first, then calls onConfirm with the already dismissed dialog.
         */
        override fun onClick(view: View?) {
            dialog.dismiss()
            listener.onConfirm(dialog)
        }

    }

    interface OnOkListener {
        fun onConfirm(dialog: Dialog)
    }

}
