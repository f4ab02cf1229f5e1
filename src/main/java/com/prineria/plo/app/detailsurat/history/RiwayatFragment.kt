package com.prineria.plo.app.detailsurat.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.prineria.plo.ViewIds
import com.prineria.plo.data.constant.SuratConstants
import com.prineria.plo.surat.Surat
import id.go.kemenpora.eoffice.R

/**
 * A simple [Fragment] subclass.
 * Use the [RiwayatFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class RiwayatFragment : Fragment() {
    // Read from the arguments, which the system keeps when it rebuilds this fragment.
    private val history by lazy { Gson().fromJson(requireArguments().getString("history"), Surat.History::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_riwayat, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // String.format puts info() where the template's format specifiers sit. Any literal % in
        // the template is also read as a specifier.
        requireView().findViewById<WebView>(ViewIds.webview).loadDataWithBaseURL(
            null,
            String.format(
                SuratConstants.getHtmlTemplate(),
                history.info()
            ),
            SuratConstants.getMimeType(),
            SuratConstants.getEncoding(),
            null
        )
        requireView().findViewById<WebView>(ViewIds.webview).isVerticalScrollBarEnabled = false
    }

    fun Surat.History.info(): String {
        var info = ""
        info += document

        // The disposition part is added only when dispo is non-empty. For example, document "D"
        // with dispo "X" and disposition "Y" gives "D<br/>X<br/>Y".
        info += if (dispo != "") {
            "<br/>$dispo<br/>$disposition"
        } else {
            ""
        }

        return info
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment for the given history entry.
         *
         * @return A new instance of fragment RiwayatFragment.
         */
        fun newInstance(history: Surat.History) =
            RiwayatFragment().apply {
                // The history entry goes in the arguments as JSON.
                arguments = Bundle().apply { putString("history", Gson().toJson(history)) }
            }
    }
}
