/*
 * Binds a list of Surat.CommonModel items to rows, each with a checkbox, a labeled on/off switch
 * and a name. The adapter never changes the items itself. A checkbox tap or switch toggle is
 * reported through OnItemChangeListener with the row position. The owning dialog then writes the
 * change onto the item and calls notifyDataSetChanged, so the next bind shows the new state.
 */
package com.prineria.plo.data.picker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prineria.plo.ViewIds
import com.prineria.plo.surat.Surat
import com.github.angads25.toggle.interfaces.OnToggledListener
import com.github.angads25.toggle.model.ToggleableView
import com.github.angads25.toggle.widget.LabeledSwitch

import id.go.kemenpora.eoffice.R

class DataPickerAdapter(
    context: Context, val list: List<Surat.CommonModel>,
    val onClick: OnItemChangeListener
) : RecyclerView.Adapter<DataPickerAdapter.ItemViewHolder>() {

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = list[position]
        with(holder.itemView) {
            val checkbox = findViewById<CheckBox>(ViewIds.checkbox)
            // Both branches are set because row views are recycled, and a checked state left over
            // from an earlier row would otherwise carry over.
            if (item.isChecked) checkbox.isChecked = true else checkbox.isChecked = false
            checkbox.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Reports the opposite of the model's stored value, not the checkbox's own
                    // state, so tapping an unchecked item yields onChecked(position, true).
                    this@DataPickerAdapter.onClick.onChecked(position, !item.isChecked)
                }
            })

            val switch_type = findViewById<LabeledSwitch>(ViewIds.switch_type)
            // Any value other than "2", including "1", binds as off.
            if (item.defaultValue.equals("2")) {
                switch_type.isOn = true
            } else {
                switch_type.isOn = false
            }

            // Switched on means "2", switched off means "1".
            switch_type.setOnToggledListener(object : OnToggledListener {
                override fun onSwitched(toggleableView: ToggleableView?, isOn: Boolean) {
                    this@DataPickerAdapter.onClick.onValueChanged(position, if (isOn) "2" else "1")
                }
            })

            findViewById<TextView>(ViewIds.tv_name).text = item.text
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_data_picker, parent, false), viewType
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ItemViewHolder(itemView: View, j: Int) : RecyclerView.ViewHolder(itemView)

    interface OnItemChangeListener {
        fun onChecked(i: Int, b: Boolean)
        fun onValueChanged(i: Int, defaultValue: String)
    }

}
