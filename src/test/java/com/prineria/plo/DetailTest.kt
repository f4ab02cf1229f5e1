/*
 * Covers the letter detail screen opened from each of three list tabs on the home screen, its
 * attachments, and the actions it offers. tap logs in, finds a row by its title, clicks it and
 * launches the activity that click started. The helpers then read the tab titles, the action
 * buttons, the flow rows and the HTML of the history page. Each action is opened through its
 * dialog, an empty note is checked to be refused, the screen is rotated, and a note is sent. The
 * stored value is then read back from the server with call, and the reloaded detail must show the
 * new state.
 */
package com.prineria.plo

import android.app.DownloadManager
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.prineria.plo.app.detailsurat.DetailSuratActivity
import com.prineria.plo.app.detailsurat.flow.FlowFragment
import com.prineria.plo.app.detailsurat.history.RiwayatFragment
import com.prineria.plo.app.detailsurat.info.InfoFragment
import com.prineria.plo.app.detailsurat.infodetail.InfoDetailFragment
import com.prineria.plo.app.home.HomeActivity
import com.prineria.plo.app.persuratan.inboxoutbox.InboxOutboxFragment
import com.prineria.plo.utils.ext.openFile
import id.go.kemenpora.eoffice.R
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** J8 the detail from a tap in each tab, J9 attachments, J10-J12 the actions and the detail after them. */
@Config(qualifiers = "h2000dp")
class DetailTest : AppTest() {
    /**
     * Replaced by each tap and each recreate, so every helper reads the current instance through
     * root.
     */
    private lateinit var detail: DetailSuratActivity
    private val root get() = detail.window.decorView
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * Only rows that are laid out, in child order.
     */
    private fun rows(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it) }

    /** Logs in as [user], taps the row titled [subject] in list [tab] (and rotates, if [rotated], before the detail arrives) and opens the detail it starts. */
    private fun tap(tab: Int, subject: String, user: String = "budi", rotated: Boolean = false) {
        // Each user's password here is the user name followed by 123.
        logIn(user, user + "123")
        val home = launch<HomeActivity>(Intent(app, HomeActivity::class.java))
        // The list fragments sit one level down, inside the child managers of the home screen's
        // fragments.
        val lists = home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
        // Of those, the first list fragment whose tabIndex equals tab supplies the RecyclerView.
        val rv = lists.filterIsInstance<InboxOutboxFragment>().first { it.tabIndex == tab }.requireView().findViewById<RecyclerView>(ViewIds.rv)
        // Looked up again on each call, since rows appear only once the list has loaded.
        fun row() = rows(rv).firstOrNull { text(it, ViewIds.tv_title) == subject }
        waitFor { row() != null }
        row()!!.findViewById<View>(ViewIds.adapter).performClick()
        // The click has already recorded the started intent, so nextStarted still returns it after
        // the home screen is rebuilt.
        if (rotated) recreate<HomeActivity>()
        detail = launch(nextStarted())
    }

    /**
     * single() fails unless exactly one fragment of type T is attached to the detail.
     */
    private inline fun <reified T : Fragment> page(): View =
        detail.supportFragmentManager.fragments.filterIsInstance<T>().single().requireView()

    /** The tab titles, each checked to show whole. */
    private fun tabs() = root.findViewById<TabLayout>(ViewIds.tablayout).let { tl ->
        (0 until tl.tabCount).map { tl.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tv_title) }
            .onEach { assertTrue(it.text.toString(), shownWhole(it)) }.map { it.text.toString() }
    }

    /**
     * A hidden action panel counts as no actions, whatever its list still holds.
     */
    private fun actions(): List<String> =
        if (root.findViewById<View>(ViewIds.lay_tanggapan).visibility != View.VISIBLE) emptyList()
        else rows(root.findViewById(ViewIds.rv_action)).map { text(it, ViewIds.btn_tanggapan) }

    /**
     * Reads each flow row's tv_time, which carries the status text these tests compare, such as
     * the text before and after a confirmation.
     */
    private fun flow() = rows(page<FlowFragment>().findViewById(ViewIds.rv)).map { text(it, ViewIds.tv_time) }
    /**
     * The HTML most recently loaded into the history WebView, read from its shadow.
     */
    private fun history() = shadowOf(page<RiwayatFragment>().findViewById<WebView>(ViewIds.webview)).lastLoadDataWithBaseURL.data

    /** Taps the action [name] and returns the dialog it opens. */
    private fun act(name: String): DialogFragment {
        // first() fails if no action with that label is shown.
        rows(root.findViewById(ViewIds.rv_action)).first { text(it, ViewIds.btn_tanggapan) == name }
            .findViewById<View>(ViewIds.btn_tanggapan).performClick()
        // Every action's dialog is added under the tag Konfirmasi, and its view exists only after
        // the transaction runs.
        waitFor { detail.supportFragmentManager.findFragmentByTag("Konfirmasi")?.view != null }
        return detail.supportFragmentManager.findFragmentByTag("Konfirmasi") as DialogFragment
    }

    /** Rotated with an action's dialog open: the system builds the screen and the dialog again. */
    private fun rotated(): DialogFragment {
        // The dialog is read from the new activity's manager, because the rebuilt screen holds its
        // own instance.
        detail = recreate()
        return detail.supportFragmentManager.findFragmentByTag("Konfirmasi") as DialogFragment
    }

    /** Sends [note] with [button]: an empty note is refused with the message, else the dialog closes. */
    private fun send(dialog: DialogFragment, note: String, button: Int = ViewIds.btn_kirim) {
        // An empty note must leave the dialog open and show the same text both as a toast and as
        // the field's error.
        val edit = dialog.requireView().findViewById<EditText>(ViewIds.edt_catatan)
        edit.setText(note)
        dialog.requireView().findViewById<View>(button).performClick()
        // A non-empty note is expected to be accepted, so the only check is that the dialog is
        // removed.
        if (note.isNotEmpty()) return waitFor { !dialog.isAdded }
        assertEquals("Catatan tidak boleh kosong", ShadowToast.getTextOfLatestToast())
        assertEquals("Catatan tidak boleh kosong", edit.error)
    }

    /** Asks the server with the app's token; PUTs [body] if given, as another device would. */
    private fun call(path: String, body: String? = null): String {
        // Talks to the server directly, outside the app's own calls, using the token the app
        // holds.
        val c = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "Bearer " + app.auth)
        // PUT only when a body is given. Reading the input stream sends the request and returns
        // the reply for both GET and PUT.
        if (body != null) c.apply { requestMethod = "PUT"; doOutput = true }.outputStream.use { it.write(body.toByteArray()) }
        return c.inputStream.reader().readText()
    }

    /**
     * One string field of the data object in the server's JSON reply, such as konfirmasi after a
     * confirmation.
     */
    private fun held(path: String, key: String) =
        JsonParser.parseString(call(path)).asJsonObject.getAsJsonObject("data")[key].asString

    @Test
    fun inboxDetail() {
        // rotated = true sends this test through the rotation step of tap.
        tap(0, "Undangan Rapat Koordinasi Kepemudaan", rotated = true)
        assertEquals("Kembali", text(root, ViewIds.toolbar_title))
        assertEquals(listOf("Detail", "Alur", "Riwayat"), tabs())
        // Before confirmation, the only action is to confirm.
        assertEquals(listOf("Konfirmasi Surat"), actions())
        assertEquals(listOf("005/UND/DPP/V/2024", "Undangan"), listOf(ViewIds.tv_nosurat, ViewIds.tv_jenissurat).map { text(page<InfoDetailFragment>(), it) })
        assertEquals(listOf("Belum dikonfirmasi"), flow())
        // The history line is matched as a substring of the loaded HTML.
        assertTrue(history().contains("2024-05-20 - Surat diterima oleh Asisten Deputi Kepemudaan"))
    }

    @Test
    fun outboxDetail() {
        tap(1, "Nota Dinas Anggaran Kegiatan Pemuda")
        // This letter shows only one tab.
        assertEquals(listOf("Detail"), tabs())
        // can_approve shows the approval buttons (they have no handler in the code).
        assertEquals(listOf("Setujui Surat", "Revisi Surat", "Tolak Surat"), actions())
        // The copy recipients are joined with a comma and a space.
        assertEquals("Sekretaris Deputi, Kepala Biro Umum", text(page<InfoDetailFragment>(), ViewIds.tv_tembusan))
        // The second letter in the same list offers no actions, so actions() finds the panel
        // hidden.
        tap(1, "Surat Tugas Pendamping Kirab Pemuda")
        assertEquals(emptyList<String>(), actions())
    }

    @Test
    @Config(qualifiers = PHONE)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun dispositionDetail() {
        // Phone width with native graphics lets tabs() measure whether all four titles show whole.
        tap(2, "Rencana Kegiatan Hari Sumpah Pemuda")
        assertEquals(listOf("Detail Disposisi", "Detail Surat", "Alur", "Riwayat"), tabs())
        assertEquals(listOf("Jawab Disposisi"), actions())
        assertEquals("Segera susun rencana kegiatan.", text(page<InfoFragment>(), ViewIds.tv_catatan))
        // The two instructions appear joined in one row.
        assertEquals("Untuk ditindaklanjuti, Untuk diselesaikan",
            text(rows(page<InfoFragment>().findViewById(ViewIds.rv_instruksi)).single(), ViewIds.tv_instruksi))
        assertEquals("Nota Dinas", text(page<InfoDetailFragment>(), ViewIds.tv_jenissurat))
        // The tracking tree flattened, each node indented by its level.
        assertEquals(listOf("Deputi Bidang Pengembangan Pemuda" to 24, "Budi Santoso" to 48),
            rows(page<FlowFragment>().findViewById(ViewIds.rv)).map { text(it, ViewIds.tv_name) to it.findViewById<View>(ViewIds.levelview).layoutParams.width })
        // Kept to compare after the rotation, when the rebuilt history page must hold the same
        // HTML.
        val shown = history()
        // Rotated: the system builds each page again, from what it kept of it.
        detail = recreate()
        // After recreate, each page is found again in the new activity and must show the same
        // content without a new tap.
        assertEquals("Segera susun rencana kegiatan.", text(page<InfoFragment>(), ViewIds.tv_catatan))
        assertEquals("Nota Dinas", text(page<InfoDetailFragment>(), ViewIds.tv_jenissurat))
        assertEquals(2, rows(page<FlowFragment>().findViewById(ViewIds.rv)).size)
        assertEquals(shown, history())
    }

    @Test
    fun attachmentDownloadsThenOpens() {
        tap(0, "Undangan Rapat Koordinasi Kepemudaan")
        // This letter has exactly one attachment.
        val row = rows(page<InfoDetailFragment>().findViewById(ViewIds.rv_lampiran)).single()
        row.findViewById<View>(ViewIds.btn_download).performClick()
        val dm = shadowOf(app.getSystemService(DownloadManager::class.java))
        // The one download id that the shadow manager holds a request for, searched among ids 0 to
        // 9.
        val id = (0L..9L).single { dm.getRequest(it) != null }
        val request = shadowOf(dm.getRequest(id))
        // The file URL is the API base with its api/ segment replaced by the file path.
        assertEquals(server.baseUrl().replace("api/", "files/undangan-rapat.txt"), request.uri.toString())
        // The progress bar shows while the download is pending.
        waitFor { row.findViewById<View>(ViewIds.pb).visibility == View.VISIBLE }
        // The system writes the file where the request said and reports it done.
        File(request.destination.path!!).apply { parentFile!!.mkdirs(); writeText("isi") }
        // Marks the request done, then sends the completion broadcast with its id.
        request.status = DownloadManager.STATUS_SUCCESSFUL
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        // The download button comes back once the completion has been handled.
        waitFor { row.findViewById<View>(ViewIds.btn_download).visibility == View.VISIBLE }
        // Nothing is left listening once the download is done.
        assertFalse(shadowOf(app).hasReceiverForIntent(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)))
        // A second tap opens the saved file with a view intent typed from its .txt extension, and
        // makes no second request.
        row.findViewById<View>(ViewIds.btn_download).performClick()
        val view = nextStarted()
        assertEquals(Intent.ACTION_VIEW to "text/plain", view.action to view.type)
        assertEquals(1, dm.requestCount)
        // An archive opens as one.
        openFile(app, File("laporan.zip"))
        // The type follows from the .zip extension.
        assertEquals("application/zip", nextStarted().type)
    }

    @Test
    fun confirmLetterThenReload() {
        tap(0, "Undangan Rapat Koordinasi Kepemudaan")
        // An empty note first, which is refused and keeps the dialog open; then the rebuilt dialog
        // sends a real note.
        send(act("Konfirmasi Surat"), "")
        send(rotated(), "Diterima, segera ditindaklanjuti")
        assertEquals("Berhasil mengonfirmasi surat", ShadowToast.getTextOfLatestToast())
        // After the confirmation, the server holds 1 in konfirmasi for letter 1.
        assertEquals("1", held("document_in/1", "konfirmasi"))
        // Once reloaded, the confirmed letter offers two new actions in place of the confirm
        // action.
        waitFor { actions() == listOf("Disposisi Surat", "Selesai") }
        assertEquals(listOf("Detail", "Alur", "Riwayat"), tabs())
        assertEquals(listOf("Dikonfirmasi"), flow())
        assertTrue(history().contains("Dikonfirmasi oleh Budi Santoso: Diterima, segera ditindaklanjuti"))
    }

    @Test
    fun returLetter() {
        tap(0, "Undangan Sosialisasi Pertukaran Pemuda", "sari")
        val dialog = act("Konfirmasi Surat")
        // Child 1 of the radio group picks the return choice instead of confirming; this shows as
        // 0 in konfirmasi below.
        dialog.requireView().findViewById<RadioGroup>(ViewIds.radiogroup).getChildAt(1).performClick()
        send(dialog, "Salah alamat")
        assertEquals("Berhasil meretur surat", ShadowToast.getTextOfLatestToast())
        // 0 here, where a confirmation stores 1.
        assertEquals("0", held("document_in/6", "konfirmasi"))
        waitFor { flow() == listOf("Diretur") && actions().isEmpty() }
    }

    @Test
    fun refusedActionShowsServerMessage() {
        tap(0, "Undangan Rapat Koordinasi Kepemudaan")
        val dialog = act("Konfirmasi Surat")
        // Confirms the letter on the server first, so the app's own confirmation is refused with
        // the server's message.
        call("mailin_konfirmasi/1", """{"data":{"description":"x","confirm":"1"}}""")
        dialog.requireView().findViewById<EditText>(ViewIds.edt_catatan).setText("Diterima")
        dialog.requireView().findViewById<View>(ViewIds.btn_kirim).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Surat sudah dikonfirmasi" }
        // A refused action leaves the dialog open.
        assertTrue(dialog.isAdded)
    }

    @Test
    fun closeLetterThenReload() {
        tap(0, "Permohonan Narasumber Pelatihan Kepemimpinan")
        send(act("Selesai"), "")
        send(rotated(), "Sudah dihadiri")
        assertEquals("Berhasil menyelesaikan surat", ShadowToast.getTextOfLatestToast())
        // Closing stores 1 in the close field of letter 2.
        assertEquals("1", held("document_in/2", "close"))
        // A closed letter offers no actions.
        waitFor { actions().isEmpty() }
        assertEquals(listOf("Selesai"), flow())
    }

    @Test
    fun answerDispositionThenReload() {
        tap(2, "Rencana Kegiatan Hari Sumpah Pemuda")
        send(act("Jawab Disposisi"), "")
        val dialog = rotated()
        // The switch is checked before sending, which makes the answer store 1 below.
        dialog.requireView().findViewById<CompoundButton>(ViewIds.switch_status).isChecked = true
        send(dialog, "Rencana disusun")
        assertEquals("Berhasil menjawab disposisi", ShadowToast.getTextOfLatestToast())
        assertEquals("1", held("disposition_in/202", "response_dispo"))
        // Once answered, the only action left is to forward.
        waitFor { actions() == listOf("Teruskan Disposisi") }
        // The answered status shows in the second flow row.
        assertEquals("Dijawab", flow()[1])
    }

    @Test
    fun answerDispositionSelesai() {
        tap(2, "Evaluasi Program Pemuda Pelopor", "sari")
        // Sent with btn_selesai instead of btn_kirim and the switch left unchecked, which stores 0
        // and leaves no actions.
        send(act("Jawab Disposisi"), "Selesai dikerjakan", ViewIds.btn_selesai)
        assertEquals("0", held("disposition_in/204", "response_dispo"))
        waitFor { actions().isEmpty() }
    }
}
