/*
 * Shows one contact's details, read from a JSON string in the intent extra "data" and decoded with
 * Gson into a Kontak. The decoded contact fills the avatar, name, unit, email and phone views. A
 * missing extra instead raises a message dialog, and confirming that dialog closes the activity
 * through DialogCallback.
 */
package com.prineria.plo.app.kontak.detailkontak

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.prineria.plo.ViewIds
import com.prineria.plo.base.aplication.networkalertactivity.NetworkAlertActivity
import com.prineria.plo.surat.Kontak
import com.prineria.plo.alert.MessageDialog
import com.prineria.plo.utils.CircleTransformation
import com.prineria.plo.widgets.LetterAvatarDrawable
import com.prineria.plo.widgets.picassoloader.views.AvatarView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.squareup.picasso.Picasso
import id.go.kemenpora.eoffice.R

class DetailKontakActivity : NetworkAlertActivity() {

    /**
     * Set only in onCreate once the extra is parsed; as a lateinit, any read before that throws.
     */
    lateinit var kontak : Kontak

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_kontak)
        setupToolbar("Detail Kontak")
        // Without "data" an error dialog is shown and the screen closes once it is confirmed; the
        // return keeps the code below from reading the uninitialised kontak.
        if (intent.hasExtra("data")){
            val data :String? = intent.getStringExtra("data")
            // The anonymous TypeToken subclass supplies the target type to Gson.
            kontak = Gson().fromJson(data, object : TypeToken<Kontak>() {}.type)
        } else {
            MessageDialog(this,"Detail Kontak", "Detail Kontak Bermasalah", DialogCallback())
            return
        }
        // The letter avatar of the name is the placeholder while the drawable loads,
        // circle-cropped as in the list rows.
        val picasso = Picasso.with(this).load(R.drawable.ic_placeholder)
        picasso.placeholder(LetterAvatarDrawable(kontak.nama, 100f))
        picasso.transform(CircleTransformation())
        picasso.into(findViewById<AvatarView>(ViewIds.avatarview))
        findViewById<TextView>(ViewIds.tv_name).text = kontak.nama
        findViewById<TextView>(ViewIds.tv_unit).text = kontak.unit
        findViewById<TextView>(ViewIds.tv_email).text = kontak.email
        findViewById<TextView>(ViewIds.tv_telp).text = kontak.phone
        // The unit text appears in two separate views of the layout.
        findViewById<TextView>(ViewIds.tv_unit2).text = kontak.unit
    }

    /**
     * An inner class so that finish() closes this activity.
     */
    private inner class DialogCallback : MessageDialog.OnOkListener {
        override fun onConfirm(dialog: Dialog) {
            finish()
        }
    }

}
