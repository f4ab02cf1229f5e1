/*
 * Shows a list of items as checkable rows, each with a two-way switch, and hands back the checked
 * ones. Row taps arrive through the adapter's listener, which writes isChecked or defaultValue
 * straight onto the list items and refreshes the list; for checks it also recolours the OK button.
 * Pressing OK passes the checked items to OnPickedListener and closes the dialog. The back button
 * closes without a callback, but changes already made stay on the items, which are the same
 * objects the caller passed in.
 */
package com.prineria.plo.data.picker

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

class DataPickerDialog(
    context: Context,
    private val list: List<Surat.CommonModel>,
    private val onPicked: OnPickedListener
) : BaseDialog(context, R.layout.dialog_data_picker) {

    lateinit var adapter: DataPickerAdapter

    init {
        val dialog = getDialog()
        setRootLayout(dialog.findViewById<RelativeLayout>(ViewIds.lay_dialog))
        dialog.findViewById<TextView>(ViewIds.tv_title).text = "Penerima Disposisi"
        dialog.findViewById<ImageView>(ViewIds.btn_back).setOnClickListener(DismissListener(dialog))

        // The listener reads adapter, which is assigned once this statement finishes; it only runs
        // on later row taps, by which time the field is set.
        adapter = DataPickerAdapter(context, list, object : DataPickerAdapter.OnItemChangeListener {
            override fun onChecked(i: Int, b: Boolean) {
                adapter.list.get(i).isChecked = b

                adapter.notifyDataSetChanged()
                refreshOkColor()
            }

            override fun onValueChanged(i: Int, defaultValue: String) {
                // Only the value changes here, so the OK colour is not refreshed, because that
                // colour depends on checked state alone.
                adapter.list.get(i).defaultValue = defaultValue
                adapter.notifyDataSetChanged()
            }

        })
        dialog.findViewById<RecyclerView>(ViewIds.rv).adapter = adapter

        dialog.findViewById<ImageView>(ViewIds.btn_ok).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                submit()
            }

        })

        // Runs once at start so that items arriving already checked colour the button right away.
        refreshOkColor()

        dialog.show()
    }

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

    fun getCheckedItems(): List<Surat.CommonModel> {
        val data = arrayListOf<Surat.CommonModel>()
        for (item in adapter.list) {
            if (item.isChecked) data.add(item)
        }
        return data
    }

    fun hasCheckedItems(): Boolean {
        var has = false
        for (item in adapter.list) {
            if (item.isChecked) has = true
        }
        return has
    }

    fun submit() {
        // With nothing checked, the dialog stays open and a toast is shown; otherwise the callback
        // runs before the dialog is dismissed.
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
