/*
 * Shows letters as cards in a RecyclerView, backed by a list the adapter owns. setData either
 * appends a page or replaces everything. setLoading swaps the rows for five shimmer placeholders
 * until it is turned off. bind fills a recycled card, and mode decides whether the unread dot and
 * the sender's unit appear. A tap forwards the title view, the letter and its bound position to
 * OnItemClickListener.
 */
package com.prineria.plo.app.persuratan.inboxoutbox.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.prineria.plo.ViewIds
import com.prineria.plo.surat.Surat
import com.prineria.plo.utils.CircleTransformation
import com.prineria.plo.utils.ext.colorList
import com.prineria.plo.utils.ext.formatDateTimeString
import com.prineria.plo.widgets.LetterAvatarDrawable
import com.prineria.plo.widgets.picassoloader.views.AvatarView
import com.squareup.picasso.Picasso
import id.go.kemenpora.eoffice.R

class InboxOutboxAdapter(
    context: Context,
    private val mode: Int,
    private val onClick: OnItemClickListener
) : RecyclerView.Adapter<InboxOutboxAdapter.ViewHolder>() {

    private val suratList: MutableList<Surat> = arrayListOf()
    /**
     * While true, getItemCount reports five rows whatever the data holds, and each row shows the
     * shimmer.
     */
    private var loading: Boolean = false

    interface OnItemClickListener {
        fun onItemClick(itemView: View, surat: Surat, position: Int)
    }


    /**
     * Example: with 10 letters held, appending 10 more gives 20, while a refresh with 10 leaves
     * exactly those 10. Every row is then redrawn.
     */
    fun setData(refresh: Boolean, listdata: List<Surat>) {
        if (refresh) suratList.clear()
        suratList.addAll(listdata)
        notifyDataSetChanged()
    }

    /**
     * Toggling this changes the row count, for example from 20 letters to 5 placeholders, so the
     * whole list is redrawn.
     */
    fun setLoading(loading: Boolean) {
        this.loading = loading
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // While loading, suratList is not indexed, so the five placeholder rows work even when it
        // holds fewer than five letters.
        if (!loading) holder.bind(suratList[position], position, mode, onClick) else holder.showShimmer()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_inbox_outbox, parent, false), viewType)

    /**
     * Any non-empty readAt makes bind hide the unread dot. Nothing is redrawn here, so the row
     * changes only on its next bind.
     */
    fun markRead(position: Int) {
        suratList[position].apply {
            readAt = "1"
        }
    }

    override fun getItemCount(): Int = if (loading) 5 else suratList.size

    class ViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {

        fun showShimmer() {
            itemView.findViewById<LinearLayout>(ViewIds.adapter).visibility = View.GONE
            itemView.findViewById<ShimmerFrameLayout>(ViewIds.loading).visibility = View.VISIBLE
        }

        fun bind(surat: Surat, position: Int, mode: Int, onClick: OnItemClickListener) {

            // Views are recycled, so a row that last showed the shimmer must switch back to the
            // content here.
            itemView.findViewById<LinearLayout>(ViewIds.adapter).visibility = View.VISIBLE
            itemView.findViewById<ShimmerFrameLayout>(ViewIds.loading).visibility = View.GONE

            val readat: View = itemView.findViewById(ViewIds.isread)
            // The dot marks a letter as unread when readAt is null or empty.
            if (surat.readAt.isNullOrEmpty()) {
                readat.visibility = View.VISIBLE
            } else {
                readat.visibility = View.GONE
            }

            // Any mode above 0 hides the dot, whatever readAt holds.
            if (mode > 0){
                itemView.findViewById<View>(ViewIds.isread).visibility = View.GONE
            }


            itemView.findViewById<TextView>(ViewIds.tv_title).text = surat.subject
            itemView.findViewById<TextView>(ViewIds.tv_date).text =
                formatDateTimeString(surat.tanggalDiterima)
            itemView.findViewById<TextView>(ViewIds.tv_sifat).text = surat.sifat

            val request = Picasso.with(itemView.context).load("google.com")
            // The placeholder is a letter avatar made from the subject, cropped to a circle by the
            // transformation.
            request.placeholder(LetterAvatarDrawable(surat.subject, 100f))
            request.transform(CircleTransformation())
            request.into(itemView.findViewById<AvatarView>(ViewIds.avatarview))

            itemView.findViewById<LinearLayout>(ViewIds.adapter)
                .setOnClickListener(ItemClickListener(itemView, surat, mode, onClick, position))
            // Only an exact match of "Biasa" gets green. Any other value, including null, gets
            // red.
            if (surat.sifat == "Biasa") {
                itemView.findViewById<CardView>(ViewIds.card_status)
                    .setCardBackgroundColor(itemView.context.colorList(R.color.green_200)
                )
            } else {
                itemView.findViewById<CardView>(ViewIds.card_status)
                    .setCardBackgroundColor(itemView.context.colorList(R.color.red_400)
                )
            }
            // Mode 0 shows the sender's unit; modes 1 and 2 hide it
            when(mode) {
                0 -> {
                    itemView.findViewById<TextView>(ViewIds.tv_pengirim).text = surat.unitKerja
                    itemView.findViewById<TextView>(ViewIds.tv_pengirim).visibility = View.VISIBLE
                }
                // Modes outside 0 to 2 leave the sender view as the recycled row last set it.
                1,
                2 -> itemView.findViewById<TextView>(ViewIds.tv_pengirim).visibility = View.GONE
            }

        }

        /**
         * The letter and position are captured at bind time. The listener receives the title view
         * as its itemView argument, not the view that was tapped.
         */
        class ItemClickListener(
            private val itemView: View,
            private val surat: Surat,
            private val mode: Int,
            private val onClick: OnItemClickListener,
            private val position: Int
        ) : View.OnClickListener {
            override fun onClick(v: View?) {
                onClick.onItemClick(
                    itemView.findViewById<TextView>(ViewIds.tv_title),
                    surat,
                    position
                )
            }
        }

    }
}
