/*
 * Renders a list of ActionModel entries as styled buttons in a RecyclerView and reports clicks
 * through a callback. setData replaces the whole list and redraws every row. onCreateViewHolder
 * inflates one row layout, and onBindViewHolder sets that row's button from the model at its
 * position. The listener is given at construction and is shared by all rows.
 */
package com.prineria.plo.app.detailsurat.action

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.prineria.plo.ViewIds
import com.prineria.plo.model.ActionModel
import id.go.kemenpora.eoffice.R

/**
 * Shows each ActionModel as one button; a click hands that row's model to onActionClickListener.
 */
class ActionAdapter(context: Context, val onActionClickListener: OnActionClickListener):
    RecyclerView.Adapter<ActionAdapter.ViewHolder>() {

    interface OnActionClickListener {
        fun onActionClick(model: ActionModel?)
    }

    private val items = ArrayList<ActionModel>()

    /**
     * Replaces the list rather than appending to it, so an empty list clears the view.
     * notifyDataSetChanged rebinds every row because no per-item change is computed.
     */
    fun setData(listdata: List<ActionModel>) {
        items.clear()
        items.addAll(listdata)

        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = items[position]

        with(holder.itemView) {
            // model.img and model.colordrawable are drawable resource ids. The icon goes in the
            // left slot at its intrinsic size.
            val img : Drawable = context.resources.getDrawable(model.img)
            findViewById<Button>(ViewIds.btn_tanggapan).setCompoundDrawablesWithIntrinsicBounds(img, null, null, null)
            findViewById<Button>(ViewIds.btn_tanggapan).background = context.resources.getDrawable(model.colordrawable)
            findViewById<Button>(ViewIds.btn_tanggapan).text = model.name
            // A new listener is set on each bind, so a recycled button reports the model it shows
            // now, not the one it showed before.
            findViewById<Button>(ViewIds.btn_tanggapan).setOnClickListener {
                onActionClickListener.onActionClick(model)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_action, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
