/*
 * RecyclerView adapter that shows each Surat.CommonModel as a checkbox row with its text. A tap
 * does not change the model itself; it reports the row position and the wanted checked state to
 * ItemCheckListener, which must update isChecked and refresh the adapter for the row to stay
 * consistent.
 */
package com.prineria.plo.picker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prineria.plo.ViewIds
import com.prineria.plo.surat.Surat

import id.go.kemenpora.eoffice.R

class ItemPickerAdapter(
    context: Context,
    val items: List<Surat.CommonModel>,
    val listener: ItemCheckListener
) : RecyclerView.Adapter<ItemPickerAdapter.ItemHolder>() {

    interface ItemCheckListener {
        fun onCheckChanged(position: Int, checked: Boolean)
    }

    private var showPlaceholders = false

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]
        val itemView = holder.itemView

        // Both branches set the box because recycled views keep the previous row's checkbox state.
        if (item.isChecked) {
            itemView.findViewById<CheckBox>(ViewIds.checkbox).isChecked = true
        } else {
            itemView.findViewById<CheckBox>(ViewIds.checkbox).isChecked = false
        }

        itemView.findViewById<CheckBox>(ViewIds.checkbox).setOnClickListener {
            // Sends the inverse of the model's current flag, so a row bound as unchecked reports
            // true.
            listener.onCheckChanged(position, !item.isChecked)
        }
        itemView.findViewById<TextView>(ViewIds.tv_name).text = item.text
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val v = LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_instruksi_picker,
                parent,
                false)
        return ItemHolder(v, viewType)
    }

    override fun getItemCount(): Int {
        // Five rows while showPlaceholders is set, otherwise one row per item.
        return if (showPlaceholders) {
            5
        } else {
            items.size
        }
    }

    class ItemHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView)
}
