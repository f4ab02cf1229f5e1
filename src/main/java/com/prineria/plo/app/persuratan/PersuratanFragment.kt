/*
 * Drives the correspondence screen: a profile header, a sort popup, a date-range filter, a search
 * box and three tabbed pages, all of which write their choices into LiveData fields of
 * PersuratanViewModel. Search text goes through a PublishSubject and is debounced for 500 ms. It
 * is then routed to the query field chosen by currentTab, which the tab listener keeps updated.
 * The views are looked up through getters that call requireView, so they only work between
 * onViewCreated and onDestroyView. setupSearch must run before the TextWatcher is attached,
 * because the watcher dereferences searchSubject with !!.
 */
package com.prineria.plo.app.persuratan

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.prineria.plo.App
import com.prineria.plo.ViewIds
import com.prineria.plo.app.persuratan.inboxoutbox.InboxOutboxFragment
import com.prineria.plo.surat.User
import com.prineria.plo.utils.CircleTransformation
import com.prineria.plo.utils.ext.formatDateString
import com.prineria.plo.widgets.LetterAvatarDrawable
import com.google.android.material.tabs.TabLayout
import com.squareup.picasso.Picasso
import id.go.kemenpora.eoffice.R
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import org.koin.androidx.viewmodel.ext.android.viewModel
import ui.datepicker.DateRangeFragment

class PersuratanFragment : Fragment() {

    /**
     * Position of the selected tab. setupSearch maps 0 to the inbox query, 1 to outbox and 2 to
     * disposisi. Only onTabSelected changes it, and it starts at 0 to match the first tab.
     */
    var currentTab: Int = 0

    /**
     * Stays null until setupSearch creates it, so the TextWatcher must not fire before then.
     */
    private var searchSubject : PublishSubject<String>? = null

    private val viewModel : PersuratanViewModel by viewModel()

    /**
     * Assigned from App.instance.profile in onViewCreated, and the !! throws if no profile is
     * loaded. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var user: User

    /**
     * Each access runs findViewById again. requireView throws IllegalStateException when the
     * fragment has no view.
     */
    private val btn_sort get() = requireView().findViewById<View>(ViewIds.btn_sort)
    private val tv_sort_text get() = requireView().findViewById<TextView>(ViewIds.tv_sort_text)
    private val lay_date get() = requireView().findViewById<View>(ViewIds.lay_date)
    private val btn_clear get() = requireView().findViewById<View>(ViewIds.btn_clear)
    private val edt_search get() = requireView().findViewById<EditText>(ViewIds.edt_search)
    private val viewpager get() = requireView().findViewById<ViewPager>(ViewIds.viewpager)
    private val tablayout get() = requireView().findViewById<TabLayout>(ViewIds.tablayout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_persuratan, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Empty strings rather than null, because hasDateRange applies !! to both values. With
        // both empty, it reports no range until the user picks one.
        viewModel.startDate.value = ""
        viewModel.endDate.value = ""

        user = App.instance.profile!!

        val loader = Picasso.with(context).load("google.com")
        loader.placeholder(LetterAvatarDrawable(user.name, 100f))
        loader.transform(CircleTransformation())
        loader.into(view.findViewById<ImageView>(ViewIds.avatarview))
        // Joined with single spaces, so an empty front or rear title leaves a leading or trailing
        // space.
        view.findViewById<TextView>(ViewIds.tv_name).setText(user.frontTitle + " " + user.name + " " + user.rearTitle)
        view.findViewById<TextView>(ViewIds.tv_jabatan).setText(user.userUnit)

        // Each click builds a new SortMenu, which shows itself. The sort codes are 0 unread, 1
        // read and 2 all; the view model defaults to 2, which matches the "Semua" option.
        btn_sort.setOnClickListener {

            SortMenu(
                context, btn_sort, object :
                    SortMenu.SortListener {
                    override fun onReadSelected() {
                        tv_sort_text.setText("Telah dibaca")
                        viewModel.sortOrder.value = 1
                    }

                    override fun onAllSelected() {
                        tv_sort_text.setText("Semua")
                        viewModel.sortOrder.value = 2
                    }

                    override fun onUnreadSelected() {
                        tv_sort_text.setText("Belum dibaca")
                        viewModel.sortOrder.value = 0
                    }

                }
            )

        }

        view.findViewById<View>(ViewIds.btn_calendar).setOnClickListener {

            // The callback stores the picked range, turns on the date filter and shows the
            // formatted range in the date strip.
            val dialog = DateRangeFragment.create(object : DateRangeFragment.OnDateRangeSelectedListener {
                override fun onDateRangeSelected(startDate: String, endDate: String){
                    viewModel.startDate.value = startDate
                    viewModel.endDate.value = endDate
                    viewModel.dateFilterEnabled.value = true
                    lay_date.visibility = View.VISIBLE
                    view.findViewById<TextView>(ViewIds.tv_date).setText(formatDateString(startDate) + " - " + formatDateString(endDate))
                }
            })

            // showNow attaches the dialog synchronously, so showSelectedRange can then pre-select
            // an existing range in it.
            dialog.showNow(requireActivity().supportFragmentManager, "Pilih Tanggal")
            if(viewModel.hasDateRange()){
                dialog.showSelectedRange(viewModel.startDate.value!!, viewModel.endDate.value!!)
            }
        }

        view.findViewById<View>(ViewIds.btn_closedate).setOnClickListener {
            // Clearing both dates makes hasDateRange false again and hides the date strip.
            lay_date.visibility = View.GONE
            viewModel.startDate.value = ""
            viewModel.endDate.value = ""
            viewModel.dateFilterEnabled.value = true
        }


        // All three queries start empty, so every page begins unfiltered.
        viewModel.disposisiQuery.value = ""
        viewModel.inboxQuery.value = ""
        viewModel.outboxQuery.value = ""

        // Must come before addTextChangedListener, since onTextChanged pushes into searchSubject.
        setupSearch()

        edt_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Every keystroke is emitted, but debounce passes on only the text left after a 500 ms
            // pause. For example, typing "abc" quickly yields a single "abc". The clear button
            // shows only while the text is non-empty.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchSubject!!.onNext(s.toString())
                btn_clear.visibility = if (s!!.toString() == "")
                    View.GONE
                else
                    View.VISIBLE
            }

        })

        btn_clear.setOnClickListener {
            // Setting "" fires onTextChanged, which emits an empty query and hides this button.
            edt_search.setText("")
        }

        setupTabs()
    }

    /**
     * observeOn moves delivery to the main thread, where LiveData values may be set directly. The
     * timer that debounce uses runs on its own scheduler, so subscribeOn(io) only affects the
     * subscription. Errors are ignored.
     */
    private fun setupSearch(){
        searchSubject = PublishSubject.create()

        // The typed text becomes the query of the tab currently shown
        searchSubject!!
            .debounce(500, TimeUnit.MILLISECONDS)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: String) {
                    // Positions outside 0 to 2 are ignored.
                    when (currentTab) {
                        0 -> viewModel.inboxQuery.value = t
                        1 -> viewModel.outboxQuery.value = t
                        2 -> viewModel.disposisiQuery.value = t
                    }
                }

                override fun onError(e: Throwable) {}

                override fun onComplete() {}
            })

    }

    /**
     * Every page takes the same view model instance as this fragment, its parent, with positions
     * 0 to 2 matching the tab order.
     */
    private class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            // The count must match the three tabs that setupTabs customises and its 0..2
            // recolouring loop.
            return 3
        }

        override fun getItem(position: Int): Fragment {
            // The page position is passed to InboxOutboxFragment.newInstance.
            return InboxOutboxFragment.newInstance(position)!!
        }
    }

    private fun setupTabs(){

        // childFragmentManager nests the pages inside this fragment. A limit of 3 keeps every page
        // alive while the user swipes.
        viewpager.adapter =
            TabPagerAdapter(childFragmentManager)
        viewpager.offscreenPageLimit = 3
        // setupWithViewPager creates one tab per adapter page, so getTabAt(0..2) only return tabs
        // after this call.
        tablayout.setupWithViewPager(viewpager)
        tablayout.getTabAt(0)!!.setCustomView(R.layout.item_menu)
        tablayout.getTabAt(1)!!.setCustomView(R.layout.item_menu)
        tablayout.getTabAt(2)!!.setCustomView(R.layout.item_menu)

        tablayout.getTabAt(0)!!.customView!!
            .findViewById<ImageView>(R.id.img_menu)
            .setImageResource(R.drawable.ic_inbox)
        tablayout.getTabAt(1)!!.customView!!
            .findViewById<ImageView>(R.id.img_menu)
            .setImageResource(R.drawable.ic_outbox)
        tablayout.getTabAt(2)!!.customView!!
            .findViewById<ImageView>(R.id.img_menu)
            .setImageResource(R.drawable.ic_disposisi)
        // The initial tint makes tab 0 white and the others colorPrimary, matching currentTab = 0.
        tablayout.getTabAt(0)!!.customView!!
            .findViewById<ImageView>(R.id.img_menu).setColorFilter(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.white
                ),
                PorterDuff.Mode.SRC_IN
            )
        tablayout.getTabAt(1)!!.customView!!
            .findViewById<ImageView>(R.id.img_menu).setColorFilter(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorPrimary
                ),
                PorterDuff.Mode.SRC_IN
            )
        tablayout.getTabAt(2)!!.customView!!
            .findViewById<ImageView>(R.id.img_menu).setColorFilter(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorPrimary
                ),
                PorterDuff.Mode.SRC_IN
            )

        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) { }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            // currentTab is updated before the search box is cleared. For example, moving from tab
            // 0 to tab 1 sets currentTab to 1, and the resulting "" reaches outboxQuery after the
            // debounce.
            override fun onTabSelected(tab: TabLayout.Tab) {
                currentTab = tab.position
                // Recolours all three icons: white for the selected tab and colorPrimary for the
                // rest.
                for (i in 0..2) {
                    val colorPrimary =
                        if (tab.position == i) R.color.white else
                            R.color.colorPrimary
                    tablayout.getTabAt(i)!!.customView!!.findViewById<ImageView>(R.id.img_menu).setColorFilter(
                        ContextCompat.getColor(requireContext(), colorPrimary),
                        PorterDuff.Mode.SRC_IN
                    )
                }
                edt_search.setText("")
            }

        })
    }

    companion object Factory {

        /**
         * Attaches an empty arguments Bundle; no parameters are passed.
         */
        fun newInstance(): PersuratanFragment {
            val args = Bundle()
            val fragment = PersuratanFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Inflates R.menu.sorting and calls the listener method that matches the tapped item id.
     * Because init calls show(), constructing the menu is enough to display it.
     */
    class SortMenu(context: Context?, view: View?, onFilter: SortListener) :
        PopupMenu(context, view) {
        init {


            menuInflater.inflate(R.menu.sorting, menu)
            setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.action_all) {
                    onFilter.onAllSelected()
                }
                if (item.itemId == R.id.action_read) {
                    onFilter.onReadSelected()
                }
                if (item.itemId == R.id.action_unread) {
                    onFilter.onUnreadSelected()
                }
                // The click is reported as handled for any item, including ids that match no
                // callback.
                true
            }
            show()
        }

        interface SortListener {
            fun onReadSelected()
            fun onAllSelected()
            fun onUnreadSelected()
        }
    }

}
