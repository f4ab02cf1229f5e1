/*
 * Shows Surat.Lampiran items in a RecyclerView, one row per item with its filename and either a
 * download button or a progress bar. The host fills the list through setData. When a row's button
 * is pressed, the OnFileClickListener receives that row's position and item. The host can then
 * switch that row to its progress state through setItemLoading with the same position. Each change
 * redraws every row through notifyDataSetChanged.
 */
package com.prineria.plo.app.detailsurat.infodetail.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prineria.plo.ViewIds
import com.prineria.plo.surat.Surat
import id.go.kemenpora.eoffice.R
import com.prineria.plo.utils.ext.hideKeyboard

/**
 * These look the view up again with findViewById on each access; nothing is cached in the holder.
 */
private val View.tv_download get() = findViewById<TextView>(ViewIds.tv_download)
private val View.btn_download get() = findViewById<View>(ViewIds.btn_download)
private val View.pb get() = findViewById<ProgressBar>(ViewIds.pb)

class FileLampiranAdapter(
    context: Context,
    val onItemClickListener: OnFileClickListener
) : RecyclerView.Adapter<FileLampiranAdapter.FileViewHolder>() {

    private val files: MutableList<Surat.Lampiran> = arrayListOf()

    // With replace false the new items are appended after the current ones, so calling it twice
    // with the same list shows each item twice.
    fun setData(replace: Boolean, listdata: List<Surat.Lampiran>) {
        if (replace) {
            files.clear()
        }
        files.addAll(listdata)
        notifyDataSetChanged()
    }

    fun setItemLoading(position: Int, loading: Boolean) {
        // The flag is written on the shared item object, so it persists until set again; a
        // position outside 0 until files.size throws IndexOutOfBoundsException.
        files[position].isLoading = loading
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        val item = files[position]

        with(holder.itemView) {
            tv_download.text = item.filename
            // A new listener is made on every bind and captures this bind's position, which stays
            // correct because every change rebinds all rows.
            btn_download.setOnClickListener(
                DownloadClickListener(
                    itemView = this,
                    adapter = this@FileLampiranAdapter,
                    file = item,
                    position = position
                )
            )

            // set as loading
            if (item.isLoading) {
                // While loading, the button is removed from the layout, so it cannot be pressed
                // twice for the same item.
                pb.visibility = View.VISIBLE
                btn_download.visibility = View.GONE
            } else {
                pb.visibility = View.GONE
                btn_download.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_file_lampiran, parent, false)
        return FileViewHolder(view, viewType)
    }

    override fun getItemCount(): Int {
        return files.count()
    }

    // The view type is accepted but not stored or used.
    class FileViewHolder(itemView: View, itemViewType: Int) : RecyclerView.ViewHolder(itemView)

    interface OnFileClickListener {
        fun onFileClick(position: Int, file: Surat.Lampiran)
    }

    private class DownloadClickListener(
        private val itemView: View,
        private val adapter: FileLampiranAdapter,
        private val file: Surat.Lampiran,
        private val position: Int
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            // The keyboard is hidden before the host is told, using the pressed row's button as
            // the view.
            itemView.context.hideKeyboard(itemView.btn_download)
            adapter.onItemClickListener.onFileClick(position, file)
        }
    }
}
