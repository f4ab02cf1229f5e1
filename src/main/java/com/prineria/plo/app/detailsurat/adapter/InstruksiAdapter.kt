/*
 * Shows one row per disposition entry in a RecyclerView: each row gets the entry's unit and its
 * instruction names joined into one line, or a fixed placeholder when nothing is joined.
 */
package com.prineria.plo.app.detailsurat.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prineria.plo.ViewIds
import com.prineria.plo.surat.Surat
import id.go.kemenpora.eoffice.R

class InstruksiAdapter(
    private val items: List<Surat.InstruksiDisposisi>
) : RecyclerView.Adapter<InstruksiAdapter.InstruksiViewHolder>() {
    override fun onBindViewHolder(holder: InstruksiViewHolder, position: Int) {
        var instruksis = ""
        val item = items[position]
        holder.itemView.apply {
            findViewById<TextView>(ViewIds.tv_unit).text = item.unit

            // A separator goes only between names, so names A, B, C give "A, B, C" with no
            // trailing comma, and a single name gives just that name.
            for (x in item.instruksi.indices) {
                instruksis += item.instruksi[x].name
                if (x < item.instruksi.size - 1) {
                    instruksis += ", "
                }
            }

            // The string is empty only for an empty instruction list or one empty name, and then
            // the placeholder shows.
            findViewById<TextView>(ViewIds.tv_instruksi).text =
                if (instruksis == "") "Tidak ada instruksi" else instruksis
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InstruksiViewHolder {
        return InstruksiViewHolder(
            LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_instruksi_disposisi, parent, false),
            viewType
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class InstruksiViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView)
}
