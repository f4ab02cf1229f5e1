/*
 * Shows the tracking history of one Surat as an indented timeline list. newInstance packs the
 * Surat into the fragment arguments, and the lazy surat property reads it back on first use.
 * onViewCreated builds a FlowAdapter, attaches it to the RecyclerView with a vertical
 * LinearLayoutManager, and then loads the flattened tracking tree into it.
 */
package com.prineria.plo.app.detailsurat.flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prineria.plo.ViewIds
import com.prineria.plo.app.detailsurat.flow.adapter.FlowAdapter
import com.prineria.plo.fileconv.TreeFlattener
import com.prineria.plo.surat.Surat
import com.prineria.plo.utils.ext.suratArgument
import com.prineria.plo.utils.ext.toArguments
import id.go.kemenpora.eoffice.R

class FlowFragment : Fragment() {
    // Read from the arguments, which the system keeps when it rebuilds this fragment.
    private val surat by lazy { suratArgument() }

    /**
     * Set only in onViewCreated, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: FlowAdapter

    companion object {

        fun newInstance(surat: Surat) =
            FlowFragment().apply {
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
        return inflater.inflate(R.layout.fragment_alur, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fresh adapter is built each time the view is created, so a view rebuilt after a trip
        // through the back stack does not keep the old list.
        adapter = FlowAdapter(requireContext())
        requireView().findViewById<RecyclerView>(ViewIds.rv).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(ViewIds.rv).adapter = adapter

        // Tracking tree flattened into a list, starting at level 1
        adapter.setItems(true, TreeFlattener.flatten(surat.tracking, 1))
    }
}
