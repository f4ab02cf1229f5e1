/*
 * Tests the letter page Home shows first: its three list tabs, search, sort menu, date filter and
 * the refused-token dialog. open logs in, launches Home and waits until each tab has a first page
 * and no HTTP call is still running, so later checks do not race a late answer. tab finds a tab's
 * fragment by tabIndex. titles lays its list out at a fixed tall size and reads every row's title,
 * which showsIn compares in order. The home field is replaced by open, launch and recreate, and
 * page and tab read through it on each access, so they follow the current activity.
 */
package com.prineria.plo

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.prineria.plo.app.home.HomeActivity
import com.prineria.plo.app.login.LoginActivity
import com.prineria.plo.app.persuratan.inboxoutbox.InboxOutboxFragment
import id.go.kemenpora.eoffice.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import okhttp3.OkHttpClient
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import stubs.server.EofficeServer
import java.util.Calendar

/** J4-J7: the letter lists of Home's first page, with search, sort and the date filter. */
class LettersTest : AppTest() {
    private lateinit var home: HomeActivity
    /**
     * A getter, so after home is replaced it reads the new activity's page, not the old one.
     */
    private val page get() = home.persuratanFragment!!.requireView()

    /**
     * The password is the user name followed by "123".
     */
    private fun open(user: String = "budi") {
        logIn(user, "${user}123")
        home = launch(Intent(app, HomeActivity::class.java))
        // settled: each tab shows its first page and no call is still out (page 1 loads more than once at start)
        waitFor { home.persuratanFragment!!.childFragmentManager.fragments.size == 3 }
        // The OkHttpClient comes from Koin; its dispatcher counts calls still in flight, and zero
        // means no page answer is pending.
        waitFor { (0..2).all { loaded(it) } && GlobalContext.get().get<OkHttpClient>().dispatcher.runningCallsCount() == 0 }
    }

    /**
     * A tab counts as loaded when it shows at least one row and no row has an empty title, or when
     * its empty-state helper is visible.
     */
    private fun loaded(i: Int) = titles(i).let { it.isNotEmpty() && it.all { t -> t.isNotEmpty() } } ||
        tab(i).requireView().findViewById<View>(ViewIds.helper_dataempty).visibility == View.VISIBLE

    /**
     * Every top-level fragment's children are searched; single fails if no tab or more than one
     * tab has the index.
     */
    private fun tab(i: Int) = home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
        .filterIsInstance<InboxOutboxFragment>().single { it.tabIndex == i }

    /** The titles the tab's list shows, laid out tall enough to hold every row. */
    private fun titles(i: Int): List<String> {
        val rv = tab(i).requireView().findViewById<RecyclerView>(ViewIds.rv)
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 20000)
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(ViewIds.tv_title).text.toString() }
    }

    private fun showsIn(i: Int, vararg expected: String) = waitFor { titles(i) == expected.toList() }

    /**
     * Titles as the server gives them: allIn is the full inbox order, with the unread ones first
     * and last and the read ones between, which the sort test expects back.
     */
    private val unreadIn = arrayOf("Undangan Rapat Koordinasi Kepemudaan", "Pemberitahuan Jadwal Seleksi Pemuda Pelopor")
    private val readIn = arrayOf("Permohonan Narasumber Pelatihan Kepemimpinan", "Usulan Program Wirausaha Muda", "Laporan Kegiatan Jambore Pemuda")
    private val allIn = arrayOf(unreadIn[0], readIn[0], readIn[1], readIn[2], unreadIn[1])
    private val allOut = arrayOf("Nota Dinas Anggaran Kegiatan Pemuda", "Surat Tugas Pendamping Kirab Pemuda")

    /**
     * The tint is read from the tab's custom view icon.
     */
    private fun tint(i: Int) = page.findViewById<TabLayout>(ViewIds.tablayout).getTabAt(i)!!.customView!!
        .findViewById<ImageView>(R.id.img_menu).colorFilter

    /**
     * PorterDuffColorFilter compares by color and mode, so assertEquals can compare two separately
     * built filters.
     */
    private fun filter(color: Int) = PorterDuffColorFilter(app.getColor(color), PorterDuff.Mode.SRC_IN)

    @Test
    fun tabsListTheirLettersPageOnScrollAndRefresh() {
        // 20 older inbox letters more for budi, so that the inbox has a second page
        val inbox = EofficeServer::class.java.getDeclaredField("inbox").apply { isAccessible = true }.get(server) as JsonArray
        // Each copy of entry 2 gets id 300 to 319 and an older receive date, raising the inbox to
        // 25 letters.
        repeat(20) { inbox.add(inbox[2].asJsonObject.deepCopy().apply { addProperty("id", 300 + it); addProperty("tanggal_diterima", "2024-01-01") }) }
        open()
        assertEquals("Drs. Budi Santoso M.Si.", page.findViewById<TextView>(ViewIds.tv_name).text.toString())
        assertEquals("Asisten Deputi Kepemudaan", page.findViewById<TextView>(ViewIds.tv_jabatan).text.toString())
        showsIn(1, *allOut)
        showsIn(2, "Rencana Kegiatan Hari Sumpah Pemuda", "Evaluasi Program Pemuda Pelopor")
        // The selected tab's icon is white and the others use the primary color; tapping tab 2
        // must swap them.
        assertEquals(listOf(filter(R.color.white), filter(R.color.colorPrimary), filter(R.color.colorPrimary)), (0..2).map { tint(it) })
        page.findViewById<TabLayout>(ViewIds.tablayout).getTabAt(2)!!.view.performClick()
        waitFor { tint(2) == filter(R.color.white) && tint(0) == filter(R.color.colorPrimary) }

        assertEquals(allIn.toList(), titles(0).take(5))
        // 25 letters but 20 rows, so the first page holds 20.
        assertEquals(20, titles(0).size)
        val rv = tab(0).requireView().findViewById<RecyclerView>(ViewIds.rv)
        // A shorter height than titles uses, so the list can be scrolled to its end and ask for
        // the next page.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 800)
        // a next page that fails is asked for again on the next scroll
        scrollRefusedThenAgain(rv) { ShadowDialog.getLatestDialog()?.isShowing == true }
        // 20 from page 1 plus the remaining 5 copies.
        waitFor { titles(0).size == 25 }
        // pull to refresh: the gesture's listener brings back page 1 alone
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(tab(0).requireView().findViewById(ViewIds.swipe)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Back to 20, so page 1 replaces the list rather than being added to it.
        waitFor { titles(0).size == 20 }
        // rotated: the system builds the tabs again, each showing its list
        home = recreate()
        // Only tab 1 is checked after the rebuild.
        showsIn(1, *allOut)
    }

    @Test
    @Config(qualifiers = PHONE)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun emptyListsShowTheEmptyStateAndARefusedTokenOffersLogout() {
        // This user's three lists are all empty.
        open("andi")
        assertTrue((0..2).all { tab(it).requireView().findViewById<View>(ViewIds.helper_dataempty).visibility == View.VISIBLE })

        // A token the server refuses, set before a fresh Home is launched so its first loads are
        // refused.
        app.setAuth("kedaluwarsa")
        home = launch(Intent(app, HomeActivity::class.java))
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(ViewIds.tv_title)?.text == "Login Gagal" }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Sepertinya Anda telah logout dari Aplikasi", dialog.findViewById<TextView>(ViewIds.tv_desc).text.toString())
        // shownWhole runs under the phone qualifiers with native graphics, so the title and text
        // are checked at real text sizes.
        assertTrue(listOf(ViewIds.tv_title, ViewIds.tv_desc).all { shownWhole(dialog.findViewById(it)) })
        dialog.findViewById<View>(ViewIds.tv_ok).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        // Confirming the dialog clears the stored token to an empty string as well as opening
        // Login.
        assertEquals("", app.auth)
    }

    @Test
    fun typedSearchReloadsTheShownTab() {
        open()
        val search = page.findViewById<EditText>(ViewIds.edt_search)
        // Setting the text is enough to reload the list; nothing is submitted.
        search.setText("jambore")
        showsIn(0, "Laporan Kegiatan Jambore Pemuda")
        assertEquals(View.VISIBLE, page.findViewById<View>(ViewIds.btn_clear).visibility)
        page.findViewById<View>(ViewIds.btn_clear).performClick()
        showsIn(0, *allIn)

        page.findViewById<TabLayout>(ViewIds.tablayout).getTabAt(1)!!.view.performClick()
        search.setText("kirab")
        showsIn(1, "Surat Tugas Pendamping Kirab Pemuda")
        // Tab 0 still shows the full inbox, so the search reloads only the tab on screen.
        assertEquals(allIn.toList(), titles(0))
    }

    @Test
    fun sortMenuReloadsEveryTabByReadState() {
        open()
        // Each triple is a menu item, the label it must show and the expected titles of tabs 0 and
        // 1; Semua comes last, so the page ends unsorted.
        for ((item, label, lists) in listOf(
            Triple(R.id.action_unread, "Belum dibaca", listOf(unreadIn, arrayOf(allOut[0]))),
            Triple(R.id.action_read, "Telah dibaca", listOf(readIn, arrayOf(allOut[1]))),
            Triple(R.id.action_all, "Semua", listOf(allIn, allOut))
        )) {
            page.findViewById<View>(ViewIds.btn_sort).performClick()
            val menu = ShadowPopupMenu.getLatestPopupMenu()
            // The popup's listener is called directly with the menu item instead of tapping it.
            shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(item))
            showsIn(0, *lists[0])
            showsIn(1, *lists[1])
            assertEquals(label, page.findViewById<TextView>(ViewIds.tv_sort_text).text.toString())
        }
    }

    @Test
    @Config(qualifiers = PHONE)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun dateRangeFiltersTheListsUntilCleared() {
        open()
        page.findViewById<View>(ViewIds.btn_calendar).performClick()
        val picker = home.supportFragmentManager.findFragmentByTag("Pilih Tanggal")!!.requireView()
        val now = Calendar.getInstance()
        // The picker opens on the current month and is stepped back to May 2024. In March 2025
        // that is (2025-2024)*12 + 2 - 4 = 10 clicks, because Calendar months count from 0 and May
        // is 4.
        repeat((now.get(Calendar.YEAR) - 2024) * 12 + now.get(Calendar.MONTH) - Calendar.MAY) {
            picker.all().first { it.contentDescription == "Bulan sebelumnya" }.performClick()
        }
        // The first TextView whose text is the day number is taken as that day of the shown month.
        fun day(d: Int) = picker.all().first { it is TextView && it.text.toString() == "$d" }.performClick()
        day(10)
        tapWord(picker, "Terapkan")
        // With only the start day chosen, Terapkan is refused.
        assertEquals("Lengkapi rentang tanggal terlebih dahulu", ShadowToast.getTextOfLatestToast())
        // tv_selesai moves the choice to the end date before day 31 is tapped.
        picker.findViewById<View>(ViewIds.tv_selesai).performClick()
        day(31)
        tapWord(picker, "Terapkan")
        showsIn(0, unreadIn[0], readIn[0])
        showsIn(1, allOut[0])
        assertEquals(View.VISIBLE, page.findViewById<View>(ViewIds.lay_date).visibility)
        assertEquals("10 Mei 2024 - 31 Mei 2024", page.findViewById<TextView>(ViewIds.tv_date).text.toString())

        // reopening shows the chosen range; the clear button drops the filter
        page.findViewById<View>(ViewIds.btn_calendar).performClick()
        val again = home.supportFragmentManager.findFragmentByTag("Pilih Tanggal") as DialogFragment
        // The reopened picker must show the month of the chosen range.
        assertTrue(again.requireView().all().any { it is TextView && it.text.toString() == "Mei 2024" })
        again.dismiss()
        page.findViewById<View>(ViewIds.btn_closedate).performClick()
        // Clearing the date filter brings back the full inbox.
        showsIn(0, *allIn)
        assertEquals(View.GONE, page.findViewById<View>(ViewIds.lay_date).visibility)
    }
}
