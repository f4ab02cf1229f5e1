/*
 * Dialog that lists CommonModel items with checkboxes and hands the checked ones to
 * OnPickedListener. The init block wires up the title, back button, adapter and OK button, then
 * shows the dialog at once. Selection lives only in each item's isChecked flag, on the same list
 * the caller passed in. The check callback sets that flag, rebinds all rows and retints the OK
 * button.
 */
package com.prineria.plo.picker

import android.content.Context
import android.graphics.PorterDuff
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.prineria.plo.ViewIds
import com.prineria.plo.surat.Surat.CommonModel

import core.ui.dialog.BaseDialog
import core.android.ui.UiHelper

import id.go.kemenpora.eoffice.R

class PickerDialog(
    context: Context,
    private val items: List<CommonModel>,
    private val onPicked: OnPickedListener
) : BaseDialog(context, R.layout.dialog_data_picker) {
    interface OnPickedListener {
        fun onPicked(items: List<CommonModel>)
    }

    /**
     * Assigned in init before any click can arrive; the check callback reads it back through this
     * field.
     */
    lateinit var adapter: ItemPickerAdapter

    init {
        getDialog().apply {
            setRootLayout(findViewById<RelativeLayout>(ViewIds.lay_dialog))
            findViewById<TextView>(ViewIds.tv_title).text = "Personal"
            findViewById<ImageView>(ViewIds.btn_back).setOnClickListener(DismissClickListener(this))
            adapter = ItemPickerAdapter(
                context, items,
                object : ItemPickerAdapter.ItemCheckListener {
                    override fun onCheckChanged(position: Int, checked: Boolean) {
                        adapter.items[position].isChecked = checked
                        adapter.notifyDataSetChanged()
                        updateOkButtonTint()
                    }
                }
            )
            findViewById<RecyclerView>(ViewIds.rv).adapter = adapter
            findViewById<ImageView>(ViewIds.btn_ok).setOnClickListener {
                confirmSelection()
            }
            // The initial tint reflects any items the caller passed in already checked.
            updateOkButtonTint()
        }.show()
    }

    fun updateOkButtonTint() {
        val dialog = getDialog()
        dialog.findViewById<ImageView>(ViewIds.btn_ok).setColorFilter(
            ContextCompat.getColor(
                dialog.context,
                if (hasSelection()) {
                    R.color.colorPrimary
                } else {
                    R.color.colorBodyParagraf
                }
            ), PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * Builds a new list on each read, keeping the adapter's order.
     */
    val selectedItems: List<CommonModel>
        get() = mutableListOf<CommonModel>().apply {
            for (item in adapter.items) {
                if (item.isChecked) {
                    add(item)
                }
            }
        }

    /**
     * Returns at the first checked item; an empty list gives false.
     */
    fun hasSelection(): Boolean {
        for (item in adapter.items) {
            if (item.isChecked) {
                return true
            }
        }
        return false
    }

    /**
     * With nothing checked, only a toast is shown and the dialog stays open; otherwise the
     * listener gets the checked items before the dialog is dismissed.
     */
    fun confirmSelection() {
        if (hasSelection()) {
            onPicked.onPicked(selectedItems)
            dismiss()
        } else {
            UiHelper.showToast(getContext(), "Tambahkan data terlebih dahulu")
        }
    }
}
