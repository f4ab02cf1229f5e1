/*
 * Shows the details of one letter in text views, two status cards and an attachment list.
 * onViewCreated first builds the attachment adapter, whose click handler opens a file already in
 * the Downloads/Sample_Docs folder or else queues a download and switches that row's loading state
 * from the download callbacks. It then picks one of three bind methods by the mode argument. Each
 * bind method reads views through requireView, so it can only run once the view exists, and each
 * attaches the same adapter to the list.
 */
package com.prineria.plo.app.detailsurat.infodetail

import android.net.Uri
import android.os.Bundle
import android.os.Environment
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
import com.prineria.plo.app.detailsurat.infodetail.adapter.FileLampiranAdapter
import com.prineria.plo.surat.Surat
import com.prineria.plo.utils.ext.suratArgument
import com.prineria.plo.utils.ext.toArguments
import com.prineria.plo.utils.ext.colorList
import com.prineria.plo.utils.ext.fileExists
import com.prineria.plo.utils.ext.formatDateString
import com.prineria.plo.utils.ext.openFile
import com.prineria.plo.widgets.download.DownloadListener
import com.prineria.plo.widgets.download.DownloadQueue
import com.prineria.plo.widgets.download.DownloadRequest
import com.prineria.plo.widgets.downloader.Exception.GTDownloadException
import id.go.kemenpora.eoffice.R
import java.io.File
import org.koin.androidx.viewmodel.ext.android.viewModel

class InfoDetailFragment : Fragment() {
    // Both are read from the arguments, which the system keeps when it rebuilds this fragment.
    private val surat by lazy { suratArgument() }
    /**
     * A getter, so each read goes back to the arguments; a bundle without the key gives 0, which
     * falls to the bindSurat branch.
     */
    private val mode get() = requireArguments().getInt("mode")
    private val viewModel by viewModel<InfoDetailViewModel>()
    /**
     * Set in onViewCreated before any bind runs; reading it earlier throws, and the download
     * callbacks read this field when they fire, so they update whichever adapter it holds by then.
     */
    lateinit var adapter_lampiran: FileLampiranAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_info_detail, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter_lampiran = FileLampiranAdapter(
            requireContext(),
            object : FileLampiranAdapter.OnFileClickListener {
                // position is the clicked row's index, kept by the callbacks below so the loading
                // state changes on that row.
                override fun onFileClick(position: Int, file: Surat.Lampiran) {
                    try {
                        // The folder and the file path both hang off the public Downloads
                        // directory: filename report.pdf gives <Downloads>/Sample_Docs/report.pdf.
                        val downloadDirectory = Uri.fromFile(
                            Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS
                            )
                        )
                        val destinationDir = Uri.withAppendedPath(
                            downloadDirectory, "Sample_Docs"
                        )
                        val path = Uri.withAppendedPath(
                            downloadDirectory, "Sample_Docs/${file.filename}"
                        )

                        // Drops the scheme prefix from the URI string so the result can be used as
                        // a plain path for File and fileExists.
                        val mPath = path.toString().replace("file:/", "")
                        // The check below compares canonical paths, so a filename with ../
                        // segments that resolves outside Sample_Docs is not opened and goes to
                        // download.
                        val baseDir = File(destinationDir.toString().replace("file:/", ""))
                        // Open the attachment directly if it was already downloaded
                        if (isInsideDir(baseDir, File(mPath)) && fileExists(mPath)) {
                            // Rebuilds the same path as mPath; return ends the handler so no
                            // download is queued.
                            openFile(requireContext(), File(path.toString().replace("file:/", "")))
                            return
                        }

                        // A new queue with its own listener is built per click; context here is
                        // the fragment's nullable property, not requireContext.
                        DownloadQueue(
                            context,
                            object : DownloadListener {
                                // Queued turns the row's loading state on, and success and failure
                                // both turn it off, so the row leaves loading either way.
                                override fun onDownloadSucceeded(request: DownloadRequest?) {
                                    adapter_lampiran.setItemLoading(position, false)
                                }

                                override fun onDownloadQueued(request: DownloadRequest?) {
                                    adapter_lampiran.setItemLoading(position, true)
                                }

                                override fun onDownloadFailed(request: DownloadRequest?) {
                                    adapter_lampiran.setItemLoading(position, false)
                                }
                            }
                        ).enqueue(DownloadRequest(Uri.parse(file.url)).apply {
                            // Only the folder is set here; the open check above looks for
                            // file.filename inside it on the next click.
                            setDestinationDir(destinationDir)
                        })

                    } catch (e: GTDownloadException) {
                        // Errors are only printed; the user sees nothing and no loading state
                        // changes here.
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        )

        // Mode 3 binds the full view and mode 1 the tembusan view; any other value, 0 included,
        // binds the nested surat, where !! throws if it is null.
        if (mode == 3) {
            bindFullDetail()
        } else if (mode == 1) {
            bindTembusanDetail()
        } else {
            bindSurat(surat.surat!!)
        }
    }

    /**
     * The added separator keeps a sibling sharing the prefix from matching: with dir
     * /a/Sample_Docs, /a/Sample_Docs2/x fails while /a/Sample_Docs/x passes, and the dir itself
     * fails. canonicalPath resolves .. and links and can throw IOException, which the caller's
     * catch takes.
     */
    private fun isInsideDir(dir: File, target: File): Boolean {
        val base = dir.canonicalPath + File.separator
        return target.canonicalPath.startsWith(base)
    }

    /**
     * Reads the letter's own fields; unitKerja fills both the origin and unit rows.
     */
    fun bindFullDetail() {
        requireView().findViewById<TextView>(ViewIds.tv_title).text = surat.subject
        requireView().findViewById<TextView>(ViewIds.tv_sifat).text = surat.sifat
        requireView().findViewById<TextView>(ViewIds.tv_penerima).text =
            "Kepada : ${surat.penerimaSurat}"
        requireView().findViewById<TextView>(ViewIds.tv_nosurat).text = surat.letterNumber
        requireView().findViewById<TextView>(ViewIds.tv_noagenda).text = surat.agendaNumber
        requireView().findViewById<TextView>(ViewIds.tv_diterima).text =
            formatDateString(surat.tanggalDiterima)
        requireView().findViewById<TextView>(ViewIds.tv_ringkasan).text =
            Html.fromHtml(surat.description)
        requireView().findViewById<TextView>(ViewIds.tv_asalsurat).text = surat.unitKerja
        requireView().findViewById<TextView>(ViewIds.tv_jenissurat).text =
            surat.documentJenis.text
        requireView().findViewById<TextView>(ViewIds.tv_unitkerja).text =
            surat.unitKerja

        // Only the exact string "Biasa" gives green; any other value, null or other casing
        // included, gives red on both cards.
        if (surat.sifat == "Biasa") {
            requireView().findViewById<CardView>(ViewIds.card_status)
                .setCardBackgroundColor(requireContext().colorList(R.color.green_200))
            requireView().findViewById<CardView>(ViewIds.header_status).setCardBackgroundColor(
                requireContext().colorList(
                    R.color.green_200
                )
            )
        } else {
            requireView().findViewById<CardView>(ViewIds.card_status)
                .setCardBackgroundColor(requireContext().colorList(R.color.red_400))
            requireView().findViewById<CardView>(ViewIds.header_status)
                .setCardBackgroundColor(requireContext().colorList(R.color.red_400))
        }


        requireView().findViewById<RecyclerView>(ViewIds.rv_lampiran).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(ViewIds.rv_lampiran).adapter = adapter_lampiran
        adapter_lampiran.setData(true, surat.files)
    }

    /**
     * Unlike bindFullDetail, the date comes from tanggalSurat, the origin adds the sender's name
     * in parentheses, the type comes from documentName and the recipient line shows lampiran
     * labels.
     */
    fun bindTembusanDetail() {
        requireView().findViewById<TextView>(ViewIds.tv_title).text = surat.subject
        requireView().findViewById<TextView>(ViewIds.tv_sifat).text = surat.sifat
        requireView().findViewById<TextView>(ViewIds.tv_nosurat).text = surat.letterNumber
        requireView().findViewById<TextView>(ViewIds.tv_noagenda).text = surat.agendaNumber
        requireView().findViewById<TextView>(ViewIds.tv_diterima).text =
            formatDateString(surat.tanggalSurat)
        requireView().findViewById<TextView>(ViewIds.tv_ringkasan).text =
            Html.fromHtml(surat.description)
        requireView().findViewById<TextView>(ViewIds.tv_asalsurat).text =
            "${surat.unitKerja} (${surat.sender.name})"
        requireView().findViewById<TextView>(ViewIds.tv_jenissurat).text =
            surat.documentName.text
        requireView().findViewById<TextView>(ViewIds.tv_unitkerja).text =
            surat.unitKerja

        // Only this bind makes the tembusan row visible; the others leave it as the layout sets
        // it.
        requireView().findViewById<LinearLayout>(ViewIds.tembusan).visibility =
            View.VISIBLE

        // Stays "Tidak Ada" for an empty list; the first pass clears it, so labels X, Y give "X,
        // Y".
        var tembusan = "Tidak Ada"
        for (i in surat.lampiran.indices) {
            if (i == 0) {
                tembusan = ""
            }
            tembusan += surat.lampiran[i].label

            if (i < surat.lampiran.size - 1) {
                tembusan += ", "
            }
        }

        requireView().findViewById<TextView>(ViewIds.tv_tembusan).text = tembusan
        // Gives "Kepada : X, Y", or "Kepada : Tidak Ada" with no entries.
        requireView().findViewById<TextView>(ViewIds.tv_penerima).text =
            "Kepada : $tembusan"

        if (surat.sifat == "Biasa") {
            requireView().findViewById<CardView>(ViewIds.card_status)
                .setCardBackgroundColor(requireContext().colorList(R.color.green_200))
            requireView().findViewById<CardView>(ViewIds.header_status).setCardBackgroundColor(
                requireContext().colorList(
                    R.color.green_200
                )
            )
        } else {
            requireView().findViewById<CardView>(ViewIds.card_status)
                .setCardBackgroundColor(requireContext().colorList(R.color.red_400))
            requireView().findViewById<CardView>(ViewIds.header_status)
                .setCardBackgroundColor(requireContext().colorList(R.color.red_400))
        }


        requireView().findViewById<RecyclerView>(ViewIds.rv_lampiran).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(ViewIds.rv_lampiran).adapter = adapter_lampiran
        adapter_lampiran.setData(true, surat.files)
    }

    /**
     * The parameter shadows the surat field, so every read here is of the nested letter passed in;
     * origin and unit come from senderUnit.
     */
    fun bindSurat(surat: Surat) {
        requireView().findViewById<TextView>(ViewIds.tv_title).text = surat.subject
        requireView().findViewById<TextView>(ViewIds.tv_sifat).text = surat.sifat
        requireView().findViewById<TextView>(ViewIds.tv_penerima).text =
            "Kepada : ${surat.penerimaSurat}"
        requireView().findViewById<TextView>(ViewIds.tv_nosurat).text = surat.letterNumber
        requireView().findViewById<TextView>(ViewIds.tv_noagenda).text = surat.agendaNumber
        requireView().findViewById<TextView>(ViewIds.tv_diterima).text =
            formatDateString(surat.tanggalDiterima)
        requireView().findViewById<TextView>(ViewIds.tv_ringkasan).text =
            Html.fromHtml(surat.description)
        requireView().findViewById<TextView>(ViewIds.tv_asalsurat).text = surat.senderUnit
        requireView().findViewById<TextView>(ViewIds.tv_jenissurat).text =
            surat.documentJenis.text
        requireView().findViewById<TextView>(ViewIds.tv_unitkerja).text =
            surat.senderUnit

        if (surat.sifat == "Biasa") {
            requireView().findViewById<CardView>(ViewIds.card_status)
                .setCardBackgroundColor(requireContext().colorList(R.color.green_200))
            requireView().findViewById<CardView>(ViewIds.header_status).setCardBackgroundColor(
                requireContext().colorList(
                    R.color.green_200
                )
            )
        } else {
            requireView().findViewById<CardView>(ViewIds.card_status)
                .setCardBackgroundColor(requireContext().colorList(R.color.red_400))
            requireView().findViewById<CardView>(ViewIds.header_status)
                .setCardBackgroundColor(requireContext().colorList(R.color.red_400))
        }

        requireView().findViewById<RecyclerView>(ViewIds.rv_lampiran).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(ViewIds.rv_lampiran).adapter = adapter_lampiran
        // Lists the nested letter's files, not those of the outer one.
        adapter_lampiran.setData(true, surat.files)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment InfoDetailFragment.
         */
        fun newInstance(surat: Surat, mode: Int) =
            InfoDetailFragment().apply {
                // The mode goes in the arguments beside the letter.
                arguments = surat.toArguments().apply { putInt("mode", mode) }
            }
    }
}
