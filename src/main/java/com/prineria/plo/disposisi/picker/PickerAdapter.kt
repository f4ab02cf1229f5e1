/*
 * Binds Surat.CommonModel items to rows with a name and a checkbox, and reports taps through
 * OnCheckedListener without changing the item itself. The listener's owner stores the new state
 * and refreshes the list, and the next bind copies it back into the checkbox.
 */
package com.prineria.plo.disposisi.picker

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

class PickerAdapter(
    context: Context,
    val list: List<Surat.CommonModel>,
    val onClick: OnCheckedListener
) : RecyclerView.Adapter<PickerAdapter.ItemViewHolder>() {

    // When set, only five rows are reported to the list.
    private var isLimited = false

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = list[position]
        with(holder.itemView) {
            val checkbox = findViewById<CheckBox>(ViewIds.checkbox)
            if (item.isChecked) checkbox.isChecked = true else checkbox.isChecked = false
            checkbox.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Passes the inverse of the stored flag, so a tap on a checked item asks for
                    // false.
                    this@PickerAdapter.onClick.onChecked(position, !item.isChecked)
                }
            })
            findViewById<TextView>(ViewIds.tv_name).text = item.text

            // Rows whose unitId is "0" show no checkbox and so cannot be tapped. Visibility is set
            // in both branches because a recycled row may have been hidden before.
            if (item.unitId.equals("0"))
                checkbox.visibility = View.GONE
            else
                checkbox.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_instruksi_picker, parent, false), viewType
        )
    }

    override fun getItemCount(): Int {
        return if (isLimited) 5 else list.size
    }

    class ItemViewHolder(itemView: View, j: Int) : RecyclerView.ViewHolder(itemView)

    interface OnCheckedListener {
        fun onChecked(i: Int, b: Boolean)
    }
}
