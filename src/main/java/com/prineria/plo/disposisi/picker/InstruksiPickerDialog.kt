/*
 * Lets the user check items from a list and returns the checked ones, using PickerAdapter rows
 * that have only a checkbox. The adapter's onChecked callback sets isChecked on the shared list
 * item, rebinds every row and recolours the OK button. OK submits the checked items in list order
 * and closes the dialog, or shows a toast when none are checked. Back only closes.
 */
package com.prineria.plo.disposisi.picker

import android.app.Dialog
import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.prineria.plo.ViewIds
import com.prineria.plo.surat.Surat

import core.ui.dialog.BaseDialog
import core.android.ui.UiHelper

import id.go.kemenpora.eoffice.R

class InstruksiPickerDialog(
    context: Context,
    private val list: List<Surat.CommonModel>,
    private val onPicked: OnPickedListener
) : BaseDialog(context, R.layout.dialog_data_picker) {

    lateinit var adapter: PickerAdapter

    init {
        val dialog = getDialog()
        setRootLayout(dialog.findViewById<RelativeLayout>(ViewIds.lay_dialog))
        dialog.findViewById<TextView>(ViewIds.tv_title).text = "Instruksi Disposisi"
        dialog.findViewById<ImageView>(ViewIds.btn_back).setOnClickListener(DismissListener(dialog))

        // adapter is read inside the callback but assigned by this statement; the callback runs
        // only after a tap, when the field is already set.
        adapter = PickerAdapter(context, list, object : PickerAdapter.OnCheckedListener {
            override fun onChecked(i: Int, b: Boolean) {
                adapter.list.get(i).isChecked = b

                adapter.notifyDataSetChanged()
                refreshOkColor()
            }

        })
        dialog.findViewById<RecyclerView>(ViewIds.rv).adapter = adapter

        dialog.findViewById<ImageView>(ViewIds.btn_ok).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                submit()
            }

        })

        refreshOkColor()

        dialog.show()
    }

    /**
     * The primary colour means at least one item is checked and OK will submit; the paragraph
     * colour means OK will only show the toast.
     */
    fun refreshOkColor() {
        if (hasCheckedItems()) {
            getDialog().findViewById<ImageView>(ViewIds.btn_ok)
                .setColorFilter(
                    ContextCompat.getColor(getDialog().context, R.color.colorPrimary),
                    PorterDuff.Mode.SRC_IN
                )
        } else {
            getDialog().findViewById<ImageView>(ViewIds.btn_ok)
                .setColorFilter(
                    ContextCompat.getColor(getDialog().context, R.color.colorBodyParagraf),
                    PorterDuff.Mode.SRC_IN
                )
        }
    }

    /**
     * Keeps list order and returns the item objects themselves, so the caller gets the same
     * instances the dialog changed.
     */
    fun getCheckedItems(): List<Surat.CommonModel> {
        val data = arrayListOf<Surat.CommonModel>()
        for (item in adapter.list) {
            if (item.isChecked) data.add(item)
        }
        return data
    }

    /**
     * An empty list, or one with no checked items, gives false.
     */
    fun hasCheckedItems(): Boolean {
        var has = false
        for (item in adapter.list) {
            if (item.isChecked) has = true
        }
        return has
    }

    fun submit() {
        if (hasCheckedItems()) {
            onPicked.onPicked(getCheckedItems())
            dismiss()
        } else UiHelper.showToast(getContext(), "Tambahkan data terlebih dahulu")
    }

    private class DismissListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(view: View?) {
            dialog.dismiss()
        }

    }

    interface OnPickedListener {
        fun onPicked(items: List<Surat.CommonModel>)
    }

}
