/*
 * Lists attachment Surat.FileModel entries in adapter_lampiran rows, showing each entry's name
 * with a delete button. Deleting edits the caller's MutableList directly, so the list handed to
 * the adapter stays in step with what is shown.
 */
package com.prineria.plo.app.mendisposisisurat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prineria.plo.ViewIds
import com.prineria.plo.surat.Surat
import id.go.kemenpora.eoffice.R

class LampiranAdapter(context: Context, val items: MutableList<Surat.FileModel>) : RecyclerView.Adapter<LampiranAdapter.LampiranViewHolder>() {
    class LampiranViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: LampiranViewHolder, position: Int) {
        val item = items[position]

        /**
         * The lazy views are looked up with findViewById on first use during this bind. Nothing is
         * cached in LampiranViewHolder, so every bind searches again.
         */
        val deleteButton by lazy { holder.itemView.findViewById<ImageView>(ViewIds.btn_delete) }
        val nameView by lazy { holder.itemView.findViewById<TextView>(ViewIds.tv_name) }


        nameView.text = item.name


        /**
         * The full refresh afterwards rebinds all rows, so each remaining row's listener captures
         * its updated position.
         */
        deleteButton.setOnClickListener {
            items.removeAt(position)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LampiranViewHolder {
        val inflater = LayoutInflater.from(parent.context).inflate(R.layout.adapter_lampiran, parent, false)
        return LampiranViewHolder(inflater, viewType)
    }

    /**
     * Item count is the list size unless limitToFive is set, in which case a fixed five is
     * reported.
     */
    override fun getItemCount(): Int {
        return if (limitToFive) {
            5
        } else items.size
    }

    private var limitToFive: Boolean = false
}
