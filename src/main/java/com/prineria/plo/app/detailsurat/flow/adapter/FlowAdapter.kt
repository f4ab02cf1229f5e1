/*
 * Binds a flat list of TrackingNode entries to timeline rows. Each row is indented by its node's
 * level and is joined to the next row by a connector unless it is the last one. setItems either
 * replaces or extends the list and then redraws it. onBindViewHolder tells each holder whether its
 * position is the final one.
 */
package com.prineria.plo.app.detailsurat.flow.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.prineria.plo.ViewIds
import com.prineria.plo.surat.Surat
import id.go.kemenpora.eoffice.R

class FlowAdapter(context: Context) : RecyclerView.Adapter<FlowAdapter.ViewHolder>() {

    private val items = ArrayList<Surat.TrackingNode>()

    /**
     * With clear set to true the list is replaced, and with false it is extended, so 3 items plus
     * 2 gives 5. Every row is then rebound, which also restores the connector on the row that used
     * to be last.
     */
    fun setItems(clear: Boolean, listdata: List<Surat.TrackingNode>) {
        if (clear) {
            items.clear()
        }
        items.addAll(listdata)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // isLast is taken from the current size at bind time, so with 4 items only position 3 gets
        // true.
        holder.bind(items[position], position == items.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_alur, parent, false)
        return ViewHolder(view, viewType)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
        /**
         * The indent width is in raw pixels rather than dp, so a node at level 2 gets 48 px.
         */
        fun bind(node: Surat.TrackingNode, isLast: Boolean) {
            with(itemView) {
                findViewById<CardView>(ViewIds.btn_ping).visibility = View.GONE
                // Indent the entry by its depth in the tracking tree
                findViewById<View>(ViewIds.levelview).layoutParams.width = node.level * 24
                findViewById<TextView>(ViewIds.tv_jabatan).text = node.jabatan
                findViewById<TextView>(ViewIds.tv_name).text = node.name
                findViewById<TextView>(ViewIds.tv_time).text = node.status
                // The last entry has no connector line below it
                if (isLast) {
                    findViewById<RelativeLayout>(ViewIds.border_down).visibility = View.INVISIBLE
                } else {
                    // Both branches set the visibility, because a recycled row that was once last
                    // may now sit in the middle of the list.
                    findViewById<RelativeLayout>(ViewIds.border_down).visibility = View.VISIBLE
                }
            }
        }
    }
}
