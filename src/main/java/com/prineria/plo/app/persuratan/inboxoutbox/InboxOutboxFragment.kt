/*
 * Shows one paged list of letters inside a tabbed parent fragment, with its own
 * InboxOutboxViewModel for loading and the parent's PersuratanViewModel for the search text, sort
 * order and date range. Filter changes, pull-to-refresh, reaching the list end and an OK result
 * from the detail screen all call loadData, which picks the loader by tabIndex. Loading, list and
 * error LiveData drive the adapter, the empty-state view and the bottom loading view through three
 * small observer classes that read isFirstPage. Tapping a row fetches its detail, which is then
 * sent as JSON to DetailSuratActivity, growing from the tapped row when possible.
 */
package com.prineria.plo.app.persuratan.inboxoutbox

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.prineria.plo.App
import com.prineria.plo.ViewIds
import com.prineria.plo.app.detailsurat.DetailSuratActivity
import com.prineria.plo.app.persuratan.PersuratanViewModel
import com.prineria.plo.app.persuratan.inboxoutbox.adapter.InboxOutboxAdapter
import com.prineria.plo.alert.MessageDialog
import com.prineria.plo.surat.Surat
import com.prineria.plo.utils.EndlessScrollListener
import id.go.kemenpora.eoffice.R
import core.android.ui.UiHelper
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * tabIndex selects the list this fragment shows: 0 inbox, 1 outbox, 2 disposisi. Any other value
 * loads nothing. It is kept in the arguments, which the system keeps when it rebuilds this
 * fragment. The PersuratanViewModel is the parent fragment's, so that all tabs read the same
 * queries, sort order and dates.
 */
class InboxOutboxFragment : Fragment() {
  /**
   * requireArguments throws if the fragment has no arguments, and getInt gives 0, the inbox, when
   * the key is absent.
   */
  val tabIndex: Int get() = requireArguments().getInt("position")
  /**
   * The owner is a lambda, so requireParentFragment runs only when the view model is first used,
   * and it throws if this fragment is not nested in another.
   */
  private val suratViewModel: PersuratanViewModel by viewModel(owner = { ViewModelOwner.from(requireParentFragment()) })

  /**
   * Scoped to this fragment, so each tab keeps its own list and paging state.
   */
  private val viewModel: InboxOutboxViewModel by viewModel()
  /**
   * Stays null until onViewCreated builds it; onResume and the observers dereference it with !!.
   */
  var adapter: InboxOutboxAdapter? = null
    private set
  /**
   * The row tapped last, used as the shared element; it is not cleared after a detail opens.
   */
  var clickedView: View? = null

  /**
   * These look the view up on every access, so they work only while the fragment has a view.
   */
  private val rv get() = requireView().findViewById<RecyclerView>(ViewIds.rv)
  private val swipe get() = requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe)
  private val helper_dataempty get() = requireView().findViewById<View>(ViewIds.helper_dataempty)
  private val loading_more get() = requireView().findViewById<View>(ViewIds.loading_more)

  companion object {
    fun newInstance(
      position: Int
    ): InboxOutboxFragment {
      Log.d("position", "$position")
      // Stored under the same key that tabIndex reads.
      val fragment = InboxOutboxFragment().apply { arguments = Bundle().apply { putInt("position", position) } }
      return fragment
    }
  }

  val keyword: String
    get() {
      // For example, tabIndex 5 returns an empty keyword without touching any LiveData.
      val source: LiveData<String> = when (tabIndex) {
        0 -> suratViewModel.inboxQuery
        1 -> suratViewModel.outboxQuery
        2 -> suratViewModel.disposisiQuery
        else -> return ""
      }

      // Throws if this tab's query LiveData has never been given a value.
      return source.value!!
    }

  // message type sent to DetailSuratActivity for the current tab
  val messageType: Int
    get() = when (tabIndex) {
      0 -> 3
      1 -> 1
      2 -> 4
      else -> {
        0
      }
    }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    // A new adapter is built each time the view is created, after the old view and its adapter are
    // gone.
    adapter = InboxOutboxAdapter(
      requireContext(), tabIndex,
      object : InboxOutboxAdapter.OnItemClickListener {
        override fun onItemClick(
          v: View,
          inbox: Surat,
          position: Int
        ) {
          clickedView = v
          when (tabIndex) {
            0 -> viewModel!!.getSuratMasukDetail(inbox.id)
            1 -> viewModel!!.getSuratKeluarDetail(inbox.id)
            2 -> viewModel!!.getSuratDispoDetail(inbox.id)
          }

          // The row is marked read at once, before the detail request has any result.
          adapter!!.markRead(position)
        }
      })
    val lsm = LinearLayoutManager(requireContext())

    // The same layout manager is given to the EndlessScrollListener, which reads positions from
    // it.
    rv.layoutManager = lsm
    rv.adapter = adapter
    // Observers are attached before loading starts, so a query, sort order or date flag that
    // already holds a value also triggers a first-page load when the view starts.
    observeData()
    swipe
        .setOnRefreshListener {
          // The swipe spinner is stopped at once, because loadingState shows progress in the list
          // instead.
          swipe
              .isRefreshing = false
          loadData(true, keyword)
        }
    rv
        .addOnScrollListener(object : EndlessScrollListener(lsm) {
          override fun onLastItemReached() {
            // Further pages are requested only while hasData is true, so reaching the end again
            // does not keep loading.
            if (viewModel!!.hasData) {
              loadData(false, keyword)
            }
          }

          override fun onScrolledDown() {}
          override fun onScrolledUp() {}
        })

    // Loads the first page with an empty keyword 200 ms after setup, not with the current query.
    Handler().postDelayed({ loadData(true, "") }, 200)
  }

  private fun observeData() {
    // Every tab observes all three queries, but only the tab that owns a query reloads, and it
    // uses the newly emitted text.
    suratViewModel!!.inboxQuery
        .observe(viewLifecycleOwner, Observer { query ->
          if (tabIndex == 0) loadData(true, query)
        })
    suratViewModel!!.outboxQuery
        .observe(viewLifecycleOwner, Observer { query ->
          if (tabIndex == 1) loadData(true, query)
        })
    suratViewModel!!.disposisiQuery
        .observe(viewLifecycleOwner, Observer { query ->
          if (tabIndex == 2) loadData(true, query)
        })
    // Date flag and sort changes reload the first page in every tab; the emitted value is ignored
    // because loadData reads the filters from the shared view model.
    suratViewModel!!.dateFilterEnabled
        .observe(viewLifecycleOwner, Observer { dateFilterEnabled ->
          loadData(
              true, keyword
          )
        })
    suratViewModel!!.sortOrder
        .observe(viewLifecycleOwner, Observer { sortOrder -> loadData(true, keyword) })

    viewModel!!.loadingState
        .observe(viewLifecycleOwner, LoadingObserver(viewModel, this))
    viewModel!!.suratList.observe(viewLifecycleOwner, ListObserver(viewModel, this))

    viewModel!!.error.observe(viewLifecycleOwner, ErrorObserver(viewModel, this))

    viewModel!!.suratDetail.observe(viewLifecycleOwner, Observer { suratMasuk ->

      // A detail that arrives after the system rebuilt this fragment has no tapped row to grow
      // from, and opens without the transition.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || clickedView == null) {
        val i = Intent(
            context,
            DetailSuratActivity::class.java
        )
        // The detail travels as Gson JSON under "data", with the tab's message type, and the
        // request code lets onActivityResult reload after an edit.
        val json = Gson().toJson(suratMasuk!!)
        val intent = i.putExtra("data", json)
            .putExtra("message_type", messageType)
        startActivityForResult(
            intent,
            DetailSuratActivity.requestCode
        )
        return@Observer
      }
      // clickedView was set by the item click.
      val p1 = Pair.create(
          clickedView,
          clickedView!!.transitionName
      )
      val opts =
        ActivityOptionsCompat.makeSceneTransitionAnimation(
            requireActivity(), p1
        )
      val i = Intent(
          context,
          DetailSuratActivity::class.java
      )
      val json = Gson().toJson(suratMasuk!!)
      val intent = i.putExtra("data", json)
          .putExtra("message_type", messageType)
      startActivityForResult(
          intent,
          DetailSuratActivity.requestCode,
          opts.toBundle()
      )
    })
    // Separate from loadingState: true shows the UiHelper loading indicator with the logo
    // drawable, and false hides it.
    viewModel!!.loading.observe(viewLifecycleOwner, Observer { enabled ->
      if (enabled) {
        UiHelper.showLoading(
            context, R.drawable.logo_kemenpora_tiny
        )
      } else {
        UiHelper.hideLoading(context)
      }
    })
  }

  /**
   * The three tabs differ only in which loader they call. The sort order and both dates must have
   * values.
   */
  fun loadData(
    firstPage: Boolean,
    keyword: String
  ) {
    // firstPage is true for refreshes and filter changes and false only from the scroll listener;
    // any tab other than 0, 1 or 2 loads nothing.
    when (tabIndex) {
      0 -> {
        val sortBy =
          suratViewModel!!.sortOrder
              .value!!
        val dateStart =
          suratViewModel!!.startDate
              .value!!
        val dateEnd =
          suratViewModel!!.endDate
              .value!!
        viewModel!!.getSuratMasuk(
            sortBy, keyword, dateStart, dateEnd,
            firstPage
        )
      }
      1 -> {
        val sortBy =
          suratViewModel!!.sortOrder
              .value!!
        val dateStart =
          suratViewModel!!.startDate
              .value!!
        val dateEnd =
          suratViewModel!!.endDate
              .value!!
        viewModel!!.getSuratKeluar(
            sortBy,
            keyword,
            dateStart,
            dateEnd,
            firstPage
        )
      }
      2 -> {
        val sortBy =
          suratViewModel!!.sortOrder
              .value!!
        val dateStart =
          suratViewModel!!.startDate
              .value!!
        val dateEnd =
          suratViewModel!!.endDate
              .value!!
        viewModel!!.getSuratDisposisi(
            sortBy, keyword, dateStart,
            dateEnd, firstPage
        )
      }
      else -> {
      }
    }
  }

  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  ) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only RESULT_OK reloads the first page with the current keyword; a cancel leaves the list as
    // it is.
    if (resultCode == Activity.RESULT_OK) {
      loadData(true, keyword)
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(
        R.layout.fragment_inbox_outbox, container, false
    )
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onResume() {
    super.onResume()
    // Redraws every row on each resume, for example after rows were marked read while the detail
    // screen was open.
    adapter!!.notifyDataSetChanged()
  }

  /**
   * Every change first hides the empty-state view. On the first page the adapter shows or hides
   * its loading state; on a later page the bottom loading_more view appears on true and goes on
   * false.
   */
  private class LoadingObserver internal constructor(
    private val viewModel: InboxOutboxViewModel?,
    private val fragment: InboxOutboxFragment
  ) : Observer<Boolean> {

    override fun onChanged(loading: Boolean) {
      fragment.helper_dataempty
          .visibility = View.GONE
      if (loading) {
        if (viewModel!!.isFirstPage) {
          fragment.adapter!!.setLoading(true)
        } else {
          fragment.loading_more
              .visibility = View.VISIBLE
        }
      } else {
        if (viewModel!!.isFirstPage) {
          fragment.adapter!!.setLoading(false)
        } else fragment.loading_more
            .visibility = View.GONE
      }
    }

  }

  /**
   * The empty-state view is shown only when the first page comes back empty; an empty later page
   * leaves it hidden. setData gets isFirstPage along with the rows.
   */
  private class ListObserver internal constructor(
    private val viewModel: InboxOutboxViewModel?,
    private val fragment: InboxOutboxFragment
  ) : Observer<List<Surat>> {

    override fun onChanged(inboxList: List<Surat>) {
      if (viewModel!!.isFirstPage && inboxList.size == 0) fragment.helper_dataempty
          .visibility = View.VISIBLE
      fragment.adapter!!.setData(
          viewModel.isFirstPage, inboxList
      )
    }

  }

  /**
   * Compares localizedMessage with two fixed texts. The first shows the empty-state view, and only
   * on the first page. The second opens a dialog whose OK logs out through App.instance. Any other
   * message opens a dialog whose OK does nothing.
   */
  private class ErrorObserver internal constructor(
    private val viewModel: InboxOutboxViewModel?,
    private val fragment: InboxOutboxFragment
  ) : Observer<Throwable> {

    override fun onChanged(throwable: Throwable) {
      if (throwable.localizedMessage.equals("Data tidak ditemukan")) {
        if (viewModel!!.isFirstPage) {
          fragment.helper_dataempty
              .visibility = View.VISIBLE
        }
      } else if (throwable.localizedMessage.equals("Sepertinya Anda telah logout dari Aplikasi")) {
        MessageDialog(
            fragment.requireContext(),
            "Login Gagal",
            throwable.localizedMessage,
            object : MessageDialog.OnOkListener {
              override fun onConfirm(dialog: Dialog) {
                App.instance.logout()
              }
            }
        )
      } else {
        MessageDialog(
            fragment.requireContext(),
            "Persuratan",
            throwable.localizedMessage,
            object : MessageDialog.OnOkListener {
              override fun onConfirm(dialog: Dialog) {}
            })
      }
    }

  }

}
