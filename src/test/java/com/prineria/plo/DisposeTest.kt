/*
 * Tests disposing a letter and forwarding a disposition, each started from the detail screen's
 * action button. detailOf loads a letter through GetSurat, and fromDetail hands it as JSON to
 * DetailSuratActivity. fromDetail then taps the action button and launches
 * MendisposisiSuratActivity with the intent the detail started for a result. pick fills the
 * screen's picker dialogs and send submits the screen. send hands the result back to the same
 * detail, so fromDetail must run before send, because it sets the shared detail and asked fields.
 * Each test then checks the server through dispositionsOf, which logs in as another user, so any
 * call after it runs in that user's session.
 */
package com.prineria.plo

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.prineria.plo.app.detailsurat.DetailSuratActivity
import com.prineria.plo.app.mendisposisisurat.MendisposisiSuratActivity
import com.prineria.plo.domain.interactor.GetSurat
import com.prineria.plo.network.request.CommonRequest
import com.prineria.plo.surat.Surat
import com.prineria.plo.utils.Either
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/** J13 (dispose a letter) and J14 (forward a disposition), from the detail's action button. */
class DisposeTest : AppTest() {
    /**
     * A custom getter, so GetSurat is looked up in the Koin global context on each read rather
     * than once when the test is built.
     */
    private val getSurat get() = GlobalContext.get().get<GetSurat>()
    /**
     * Set by fromDetail and read by send; calling send first throws, because a lateinit field has
     * not been set yet.
     */
    private lateinit var detail: DetailSuratActivity
    /**
     * The exact intent the detail asked for; send passes it back to receiveResult so the result
     * answers that request.
     */
    private lateinit var asked: Intent

    /**
     * Type 3 is loaded with getSuratMasukDetail and any other type with getSuratDispoDetail. The
     * callback casts to Either.Left, so a Throwable answer fails the test with a
     * ClassCastException instead of hanging.
     */
    private fun detailOf(type: Int, id: Int): Surat {
        var surat: Surat? = null
        val got: (Either<Surat, Throwable>) -> Unit = { surat = (it as Either.Left).value }
        if (type == 3) getSurat.getSuratMasukDetail(id, got) else getSurat.getSuratDispoDetail(id, got)
        waitFor { surat != null }
        return surat!!
    }

    /** Opens the loaded detail as the list does, taps its action [action] and starts the screen it asks for. */
    private fun fromDetail(type: Int, id: Int, action: String): MendisposisiSuratActivity {
        // The letter travels as Gson JSON under "data" and its type under "message_type", which is
        // how fromDetail describes the list opening it.
        detail = launch(Intent(app, DetailSuratActivity::class.java)
            .putExtra("data", Gson().toJson(detailOf(type, id))).putExtra("message_type", type))
        // The action button is read from the first row of rv_action; its label is asserted first,
        // so a letter offering a different action fails here.
        val button = row(detail.findViewById(ViewIds.rv_action), 0).findViewById<TextView>(ViewIds.btn_tanggapan)
        assertEquals(action, button.text.toString())
        button.performClick()
        // The started-for-result intent is kept in asked, then launched as the disposition screen.
        asked = shadowOf(detail).nextStartedActivityForResult.intent
        return launch(asked)
    }

    /**
     * The view holder may not exist until the list has been laid out, so waitFor is given its
     * presence and the holder is looked up again afterwards.
     */
    private fun row(rv: RecyclerView, i: Int): View {
        waitFor { rv.findViewHolderForAdapterPosition(i) != null }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Requiring both a showing dialog and the given view makes an older latest dialog without that
     * view, such as a picker when the result dialog is expected, not satisfy the wait.
     */
    private fun shown(id: Int): Dialog {
        waitFor { ShadowDialog.getLatestDialog().let { it.isShowing && it.findViewById<View>(id) != null } }
        return ShadowDialog.getLatestDialog()
    }

    /** Opens the picker behind [button], ticks [rows] (and switches row [switched]) and confirms. */
    private fun pick(a: Activity, button: Int, vararg rows: Int, switched: Int = -1): Dialog {
        a.findViewById<View>(button).performClick()
        val dialog = shown(ViewIds.rv)
        val rv = dialog.findViewById<RecyclerView>(ViewIds.rv)
        rows.forEach { row(rv, it).findViewById<View>(ViewIds.checkbox).performClick() }
        if (switched >= 0) row(rv, switched).findViewById<View>(ViewIds.switch_type).performClick()
        tapWord(dialog.window!!.decorView, "Pilih")
        return dialog
    }

    /** Sends with a note; the screen then shows [message] and, after OK, returns [result]. */
    private fun send(a: MendisposisiSuratActivity, message: String, result: Int = Activity.RESULT_OK) {
        a.findViewById<EditText>(ViewIds.edt_catatan).setText("Mohon ditindaklanjuti")
        a.findViewById<View>(ViewIds.btn_kirim).performClick()
        val dialog = shown(ViewIds.tv_ok)
        assertEquals(message, dialog.findViewById<TextView>(ViewIds.tv_desc).text.toString())
        dialog.findViewById<View>(ViewIds.tv_ok).performClick()
        // A refused send must leave the screen open and an accepted one must close it; on a
        // refused send nothing is handed back to the detail.
        assertEquals(result == Activity.RESULT_OK, a.isFinishing)
        if (result != Activity.RESULT_OK) return
        assertEquals(result, shadowOf(a).resultCode)
        // The detail gets the result with no data intent, and only then is it expected to finish.
        shadowOf(detail).receiveResult(asked, result, null)
        assertTrue(detail.isFinishing)
    }

    /** The disposition list of [user], as the app loads it. */
    private fun dispositionsOf(user: String): List<Surat> {
        logIn(user, user + "123")
        var list: List<Surat>? = null
        getSurat.getSuratDisposisi(2, "", 1, "", "") { list = (it as Either.Left).value }
        waitFor { list != null }
        return list!!
    }

    @Test
    fun disposeLetterWithAttachment() {
        logIn()
        // Type 3 takes the getSuratMasukDetail path in detailOf.
        val dispo = fromDetail(3, 2, "Disposisi Surat")
        assertEquals("Permohonan Narasumber Pelatihan Kepemimpinan", dispo.findViewById<TextView>(ViewIds.tv_subject).text.toString())
        assertEquals(View.GONE, dispo.findViewById<View>(ViewIds.lay_personal).visibility)

        // Nothing picked: each failed rule says so and nothing is sent.
        dispo.findViewById<View>(ViewIds.btn_kirim).performClick()
        assertTrue(ShadowToast.showedToast("Tambahkan tujuan disposisi terlebih dahulu"))
        assertTrue(ShadowToast.showedToast("Tambahkan perintah disposisi terlebih dahulu"))
        // The letter is loaded again from the server to show the refused send changed nothing
        // there.
        assertEquals(0, detailOf(3, 2).isDispo)

        // Row 0 is the group "Tindak Lanjut" (no checkbox); row 1 its first instruction.
        pick(dispo, ViewIds.btn_perintahdispo, 1)
        // Switching row 0 of the recipient picker is expected to leave exactly one user entry in
        // the screen's params.
        pick(dispo, ViewIds.btn_tujuan, 0, switched = 0)
        assertEquals("2", dispo.params.user.single().defaultValue)
        assertEquals("Subbidang Kepemimpinan Pemuda", row(dispo.findViewById(ViewIds.rv_tujuan), 0).findViewById<TextView>(ViewIds.tv_name).text)

        // Permissions are granted beforehand, so the file button's tap is expected to start the
        // document picker directly.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        dispo.findViewById<View>(ViewIds.btn_file).performClick()
        val picker = shadowOf(dispo).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        // The file is created in the app's files directory and returned as a file Uri typed
        // text/plain, standing in for what the picker would give back.
        val file = File(app.filesDir, "memo.txt").apply { writeText("isi memo") }
        shadowOf(dispo).receiveResult(picker, Activity.RESULT_OK, Intent().setDataAndType(Uri.fromFile(file), "text/plain"))
        assertEquals("memo.txt", row(dispo.findViewById(ViewIds.rv_lampiran), 0).findViewById<TextView>(ViewIds.tv_name).text)

        // The format pads every field, so 9 March 2024 at 07:05 reads "090320240705"; taking it
        // before and after the send lets the check pass when the send crosses a minute.
        val minute = { SimpleDateFormat("ddMMyyyyHHmm").format(Date()) }
        val before = minute()
        send(dispo, "Berhasil mendisposisikan surat")
        // single fails on no match and on duplicates, so exactly one disposition with this subject
        // must reach the recipient.
        val sent = dispositionsOf("sari").single { it.subject == "Permohonan Narasumber Pelatihan Kepemimpinan" }
        assertEquals("memo.txt", sent.files.single().filename)
        // The file goes with the day, month, year, hour and minute it was sent, each padded.
        assertTrue(dispo.params.files.single().timestamp in setOf(before, minute()))
    }

    @Test
    fun forwardDispositionToPersonal() {
        logIn("sari", "sari123")
        // Type 4 takes the getSuratDispoDetail path, and the button must offer forwarding.
        val dispo = fromDetail(4, 201, "Teruskan Disposisi")
        assertEquals(View.GONE, dispo.findViewById<View>(ViewIds.lay_diteruskankepada).visibility)

        // Two instructions picked, the first removed on the screen: the reopened picker ticks only the other.
        pick(dispo, ViewIds.btn_perintahdispo, 1, 2)
        // Removing the first chosen instruction on the screen must also untick it in the picker.
        tapWord(row(dispo.findViewById(ViewIds.rv_perintahdispo), 0), "Hapus")
        // With no rows given, pick only reopens and confirms, so the returned list shows what the
        // screen still holds.
        val rows = pick(dispo, ViewIds.btn_perintahdispo).findViewById<RecyclerView>(ViewIds.rv)
        assertEquals(listOf(false, true), (1..2).map { row(rows, it).findViewById<CheckBox>(ViewIds.checkbox).isChecked })

        // Eselon IV: without a personal recipient nothing is sent; an empty pick is refused.
        dispo.findViewById<View>(ViewIds.btn_kirim).performClick()
        // getTextOfLatestToast checks the last toast only, that is the rule reached for a forward.
        assertEquals("Tambahkan personal disposisi terlebih dahulu", ShadowToast.getTextOfLatestToast())
        // Confirming with nothing ticked is refused, so the same dialog is used below to tick row
        // 0 and confirm again.
        val personal = pick(dispo, ViewIds.btn_personal)
        assertEquals("Tambahkan data terlebih dahulu", ShadowToast.getTextOfLatestToast())
        row(personal.findViewById(ViewIds.rv), 0).findViewById<View>(ViewIds.checkbox).performClick()
        tapWord(personal.window!!.decorView, "Pilih")

        send(dispo, "Berhasil meneruskan disposisi")
        // A count of exactly 1 checks that the forward adds one entry for the recipient and no
        // duplicate.
        assertEquals(1, dispositionsOf("andi").count { it.subject == "Usulan Program Wirausaha Muda" })
    }

    @Test
    fun refusedDispositionShowsServerMessage() {
        logIn()
        val dispo = fromDetail(3, 5, "Disposisi Surat")
        pick(dispo, ViewIds.btn_perintahdispo, 1)
        // Without a switched row, unlike the first test.
        pick(dispo, ViewIds.btn_tujuan, 0)
        // Meanwhile the letter is closed (Selesai), which the server holds against a disposition.
        var closed = false
        // The close request is sent as raw JSON; closed turns true only on a Left answer, so a
        // failed close keeps waitFor from finishing.
        getSurat.menyelesaikanSurat(5, CommonRequest("""{"description":"Selesai","close":1}""")) { closed = it is Either.Left }
        waitFor { closed }
        // With RESULT_CANCELED, send expects the screen to stay open and skips handing a result to
        // the detail.
        send(dispo, "Surat sudah diselesaikan", Activity.RESULT_CANCELED)
    }
}
