/*
 * Shows the details of one Surat: its header fields, the notes, a status colour and the list of
 * commands. newInstance stores the Surat in the fragment arguments, and the lazy surat property
 * reads it back. onViewCreated calls fillViews once the layout is inflated, and fillViews writes
 * every view directly from that one Surat.
 */
package com.prineria.plo.app.detailsurat.info

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prineria.plo.ViewIds
import com.prineria.plo.app.detailsurat.adapter.InstruksiAdapter
import com.prineria.plo.surat.Surat
import com.prineria.plo.utils.ext.suratArgument
import com.prineria.plo.utils.ext.toArguments
import com.prineria.plo.utils.ext.colorList
import com.prineria.plo.utils.ext.formatDateString
import id.go.kemenpora.eoffice.R

class InfoFragment : Fragment() {
    // Read from the arguments, which the system keeps when it rebuilds this fragment.
    private val surat by lazy { suratArgument() }

    companion object {
        fun newInstance(surat: Surat) =
            InfoFragment().apply {
                arguments = surat.toArguments()
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_info_disposisi, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fillViews()
    }

    /**
     * Needs a created view, since requireView throws IllegalStateException before onCreateView
     * returns one. surat.surat is asserted with !!, so a Surat without its nested record throws
     * NullPointerException here.
     */
    fun fillViews() {
        requireView().findViewById<TextView>(ViewIds.tv_title).text = surat.surat!!.subject
        requireView().findViewById<TextView>(ViewIds.tv_sifat).text = surat.surat!!.sifat
        requireView().findViewById<TextView>(ViewIds.tv_penerima).text = "Kepada : " + surat.penerimaSurat
        requireView().findViewById<TextView>(ViewIds.tv_nosurat).text = surat.letterNumber
        requireView().findViewById<TextView>(ViewIds.tv_noagenda).text = surat.agendaNumber
        requireView().findViewById<TextView>(ViewIds.tv_diterima).text = formatDateString(surat.tanggalDiterima)
        requireView().findViewById<TextView>(ViewIds.tv_asalsurat).text = surat.surat!!.senderUnit
        requireView().findViewById<LinearLayout>(ViewIds.lay_asalsurat).visibility = View.GONE
        // Notes joined with commas, "Tidak Ada" when there are none
        var catatan ="Tidak Ada"
        // With notes a, b and c the loop builds "a, b, c". The first pass clears the default text,
        // and a comma is added only before another note follows. An empty list skips the loop and
        // keeps the default.
        for (i in 0 until surat.catatan.size){
            if (i==0)
                catatan=""
            catatan+=surat.catatan.get(i).note
            if(i<surat.catatan.size-1) {
                catatan +=", "
            }
        }
        // The joined notes are parsed as HTML, so any markup inside a note is rendered rather than
        // shown as text.
        requireView().findViewById<TextView>(ViewIds.tv_catatan).text= Html.fromHtml(catatan)

        // Only the exact string "Biasa" gives green. Any other value, including the same word in
        // different casing, gives red on both cards.
        if(surat.surat!!.sifat == "Biasa") {
            requireView().findViewById<CardView>(ViewIds.card_status).setCardBackgroundColor(requireContext().colorList(R.color.green_200))
            requireView().findViewById<CardView>(ViewIds.header_status).setCardBackgroundColor(requireContext().colorList(R.color.green_200))
        }else{
            requireView().findViewById<CardView>(ViewIds.card_status).setCardBackgroundColor(requireContext().colorList(R.color.red_400))
            requireView().findViewById<CardView>(ViewIds.header_status).setCardBackgroundColor(requireContext().colorList(R.color.red_400))
        }

        requireView().findViewById<RecyclerView>(ViewIds.rv_instruksi).layoutManager= LinearLayoutManager(context)
        // A new InstruksiAdapter is built from surat.commands on every call, so calling fillViews
        // again rebuilds the list.
        requireView().findViewById<RecyclerView>(ViewIds.rv_instruksi).adapter = InstruksiAdapter(surat.commands)

    }
}
