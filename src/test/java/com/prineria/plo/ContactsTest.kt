/*
 * Covers the contacts list reached from the home screen's bottom navigation, and the detail a row
 * opens. openKontak logs in, switches to the contacts fragment and waits until its first page of
 * 20 rows is bound. The helpers then read rows by adapter position, or in child order for what is
 * laid out. The tests cover section headers, a next page that is retried after a refused request,
 * pull to refresh, search with its empty state, and opening a detail.
 */
package com.prineria.plo

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.prineria.plo.app.home.HomeActivity
import com.prineria.plo.app.kontak.detailkontak.DetailKontakActivity
import id.go.kemenpora.eoffice.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

/** J15 contacts from the Kontak item of the bottom navigation, J16 a contact's detail. */
@Config(qualifiers = "h1200dp") // room for the first rows
class ContactsTest : AppTest() {
    private lateinit var page: View
    /**
     * Looked up on each use, since page is set only by openKontak.
     */
    private val rv get() = page.findViewById<RecyclerView>(ViewIds.rv)
    /**
     * A view holder exists only for rows already laid out, so indexes must stay among the rows on
     * screen.
     */
    private fun row(i: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    private fun shows(v: View, id: Int) = v.findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Names of the rows currently laid out, in child order.
     */
    private fun names() = (0 until rv.childCount).map { text(rv.getChildAt(it), ViewIds.tv_name) }

    private fun openKontak() {
        logIn()
        val home = launch<HomeActivity>(Intent(app, HomeActivity::class.java))
        home.findViewById<View>(R.id.action_kontak).performClick()
        // The fragment's view exists only after the transaction runs on the main looper, so both
        // lookups wait for it.
        waitFor { home.supportFragmentManager.findFragmentByTag("KontakFragment")?.view != null }
        page = home.supportFragmentManager.findFragmentByTag("KontakFragment")!!.requireView()
        // 20 is the size of the first page. childCount > 0 also waits for layout, not just data.
        waitFor { rv.adapter!!.itemCount == 20 && rv.childCount > 0 }
    }

    @Test
    fun contactsListWithHeadersAndNextPage() {
        openKontak()
        // The page's first tv_name and tv_jabatan lie outside the list; they differ from row 0.
        assertEquals("Drs. Budi Santoso M.Si.", text(page, ViewIds.tv_name))
        assertEquals("Asisten Deputi Kepemudaan", text(page, ViewIds.tv_jabatan))
        assertEquals(listOf("Agus Salim", "Ahmad Fauzi", "Andi Pratama", "Ayu Lestari", "Bambang Irawan"), names().take(5))
        // Rows 0 to 3 share the initial A, so only row 0 shows the header. Row 4 is the first B,
        // so it shows one again.
        assertEquals(listOf(true, false, false, false, true), (0..4).map { shows(row(it), ViewIds.header) })
        assertEquals("B", text(row(4), ViewIds.tv_inisial))
        // A next page that fails is asked for again on the next scroll.
        scrollRefusedThenAgain(rv) { page.findViewById<View>(ViewIds.loading_more).visibility == View.GONE }
        // 27 is the 20 rows of page 1 plus 7 from the second page, which is fetched on the retried
        // scroll once the token is back.
        waitFor { rv.adapter!!.itemCount == 27 }
        // Pull to refresh restarts at page 1.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(page.findViewById(ViewIds.swipe)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Back to 20: the refresh replaces the two loaded pages with page 1 instead of appending
        // to them.
        waitFor { rv.adapter!!.itemCount == 20 }
    }

    @Test
    fun searchShowsEmptyStateAndClearRestoresList() {
        openKontak()
        val search = page.findViewById<EditText>(ViewIds.edt_search)
        search.setText("tidak ada orang ini")
        // A query that matches no one shows the empty helper and leaves the adapter with zero
        // items.
        waitFor { shows(page, ViewIds.helper_userempty) }
        assertEquals(0, rv.adapter!!.itemCount)
        search.setText("biro umum")
        // The five results for this query each start with a different initial.
        waitFor { names() == listOf("Agus Salim", "Bambang Irawan", "Eko Saputra", "Hadi Susanto", "Joko Susilo") }
        assertEquals(false, shows(page, ViewIds.helper_userempty))
        assertEquals("Biro Umum", text(row(1), ViewIds.tv_unitkerja))
        // Row 1 is the only B in the results, so it starts its own section and shows the header.
        assertEquals(true, shows(row(1), ViewIds.header))
        // Clearing brings back the unfiltered first page and hides the clear button once the query
        // is empty.
        page.findViewById<View>(ViewIds.btn_clear).performClick()
        waitFor { rv.adapter!!.itemCount == 20 }
        assertEquals(View.GONE, page.findViewById<View>(ViewIds.btn_clear).visibility)
    }

    @Test
    fun tapOpensContactDetail() {
        openKontak()
        // The click only records a started intent; the detail is then launched from that intent
        // through nextStarted.
        row(2).findViewById<View>(ViewIds.adapter).performClick()
        val detail = launch<DetailKontakActivity>(nextStarted())
        assertEquals("Detail Kontak", text(detail.window.decorView, ViewIds.toolbar_title))
        // Both unit fields are expected to show the same text for this contact.
        assertEquals(
            listOf("Andi Pratama", "Pelaksana Kepemimpinan Pemuda", "Pelaksana Kepemimpinan Pemuda", "andi@eoffice.example", "081200000003"),
            listOf(ViewIds.tv_name, ViewIds.tv_unit, ViewIds.tv_unit2, ViewIds.tv_email, ViewIds.tv_telp).map { text(detail.window.decorView, it) })
    }
}
