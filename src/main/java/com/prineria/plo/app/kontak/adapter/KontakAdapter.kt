/*
 * Shows a contact list in a RecyclerView, with an initial-letter header above the first contact of
 * each run of names that share a first character. Callers feed data through updateKontaks, which
 * either replaces or appends, and they switch the placeholder state with setLoading. While
 * loading, getItemCount reports five rows and onBindViewHolder shows only the shimmer in each,
 * ignoring the list. Both setters redraw every row via notifyDataSetChanged. Each bound row sends
 * its click to the listener, together with its avatar view and the contact at that position.
 */
package com.prineria.plo.app.kontak.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.prineria.plo.ViewIds
import com.prineria.plo.surat.Kontak
import com.prineria.plo.utils.CircleTransformation
import com.prineria.plo.widgets.LetterAvatarDrawable
import com.prineria.plo.widgets.picassoloader.views.AvatarView
import com.squareup.picasso.Picasso
import id.go.kemenpora.eoffice.R

class KontakAdapter(
    context: Context,
    private val listener: OnKontakClickListener
) : RecyclerView.Adapter<KontakAdapter.KontakViewHolder>() {

    /**
     * Backing list owned by the adapter; addAll copies the elements in, so later changes to a
     * caller's list do not show here.
     */
    private val kontaks : MutableList<Kontak> = mutableListOf<Kontak>()

    private var loading : Boolean = false

    /**
     * With clear false, the new contacts are appended after the existing ones; with clear true,
     * the list is replaced. For example, 20 shown plus updateKontaks(false, ten items) gives 30
     * rows.
     */
    fun updateKontaks(clear: Boolean, listdata: List<Kontak>) {
        if(clear) kontaks.clear()
        this.kontaks.addAll(listdata)
        notifyDataSetChanged()
    }

    fun setLoading(isLoading: Boolean) {
        this.loading = isLoading
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): KontakViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_kontak, parent, false)
        return KontakViewHolder(view, viewType)
    }

    override fun onBindViewHolder(holder: KontakViewHolder, position: Int) {
        if (loading){
            holder.showLoading()
        } else {
            holder.bindKontak(kontaks, position, listener)
        }
    }

    override fun getItemCount(): Int {
        // Five fixed placeholder rows while loading, whatever the number of contacts held, so even
        // an empty list shows shimmer.
        return if (loading) 5 else {
            kontaks.size
        }
    }

    class KontakViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {

        /**
         * Hides both the content and the header, since a recycled holder may still have them
         * visible from an earlier bind.
         */
        fun showLoading() {
            itemView.findViewById<LinearLayout>(ViewIds.adapter).visibility = View.GONE
            itemView.findViewById<CardView>(ViewIds.header).visibility = View.GONE
            itemView.findViewById<ShimmerFrameLayout>(ViewIds.loading).visibility = View.VISIBLE
        }

        /**
         * The header depends on the previous contact: names Adi, Andi, Budi give headers at
         * positions 0 and 2 but not at 1. Only adjacent names are compared, so the list must
         * already be ordered by name for each letter to get exactly one header. Every visibility
         * is set explicitly because holders are recycled.
         */
        fun bindKontak(
            kontaks: List<Kontak>,
            position: Int,
            listener: OnKontakClickListener
        ) {
            itemView.findViewById<LinearLayout>(ViewIds.adapter).visibility = View.VISIBLE
            itemView.findViewById<ShimmerFrameLayout>(ViewIds.loading).visibility = View.GONE
            var firstNamekontak : String = ""
            // An empty name gives an empty initial, which groups with other empty names.
            try {
                firstNamekontak = kontaks[position].nama.take(1)
                if (position > 0){
                    Log.d("he ", firstNamekontak + " " + kontaks[position-1].nama.take(1))
                    if (firstNamekontak == kontaks[position-1].nama.take(1)){
                        itemView.findViewById<CardView>(ViewIds.header).visibility = View.GONE
                    } else {
                        itemView.findViewById<CardView>(ViewIds.header).visibility = View.VISIBLE
                    }
                } else {
                    itemView.findViewById<CardView>(ViewIds.header).visibility = View.VISIBLE
                }
            } catch (e: Exception){

            }
            // If the lookup above threw, the initial stays empty and the header keeps its previous
            // visibility.
            itemView.findViewById<TextView>(ViewIds.tv_inisial).text = firstNamekontak
            itemView.findViewById<TextView>(ViewIds.tv_name).text = kontaks[position].nama
            itemView.findViewById<TextView>(ViewIds.tv_unitkerja).text = kontaks[position].unit
            val picasso = Picasso.with(itemView.context).load("google.com")
            // The letter avatar built from the full name is the placeholder shown in the
            // circle-cropped avatar view.
            picasso.placeholder(LetterAvatarDrawable(kontaks[position].nama, 100f))
            picasso.transform(CircleTransformation())
            picasso.into(itemView.findViewById<AvatarView>(ViewIds.avatarview))
            // The click passes this row's avatar view along with the contact at the position
            // captured during this bind.
            itemView.findViewById<LinearLayout>(ViewIds.adapter).setOnClickListener{
                listener.onKontakClick(itemView.findViewById<AvatarView>(ViewIds.avatarview), kontaks[position])
            }
        }

    }

    /**
     * Receives the tapped row's avatar view and its contact.
     */
    interface OnKontakClickListener {
        fun onKontakClick(view: View, kontak: Kontak)
    }

}
