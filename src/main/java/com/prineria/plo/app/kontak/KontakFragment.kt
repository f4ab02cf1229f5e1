/*
 * Shows the signed-in user's header and a searchable, paged contact list. Tapping a contact opens
 * its detail screen. Search text goes through a debounced PublishSubject into fetchKontak, and
 * fetchKontak, scrolling and pull-to-refresh all call KontakViewModel.loadKontak with the shared
 * keyword. Two observers react to the view model's loadingState and kontakResult. They use
 * isFirstPage to choose between the adapter's loading state and the bottom loading bar, and to
 * tell the adapter whether the results are page 1. onViewCreated must create the adapter and
 * searchSubject before the observers, the text watcher or the first fetch use them.
 */
package com.prineria.plo.app.kontak

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.prineria.plo.App
import com.prineria.plo.ViewIds
import com.prineria.plo.app.kontak.adapter.KontakAdapter
import com.prineria.plo.app.kontak.detailkontak.DetailKontakActivity
import com.prineria.plo.surat.Kontak
import com.prineria.plo.surat.User
import com.prineria.plo.utils.CircleTransformation
import com.prineria.plo.utils.EndlessScrollListener
import com.prineria.plo.widgets.LetterAvatarDrawable
import com.prineria.plo.widgets.picassoloader.views.AvatarView
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import id.go.kemenpora.eoffice.R
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.concurrent.TimeUnit

class KontakFragment : Fragment() {
    /**
     * Created in onViewCreated. Both observers dereference it with !!, so they must not fire
     * before that.
     */
    var adapter: KontakAdapter? = null
        private set

    // The search subject used for binding to the text box and fetch function
    private lateinit var searchSubject: PublishSubject<String>

    /**
     * Last debounced search text. Scroll paging and refresh reuse it so later pages follow the
     * same query.
     */
    var keyword = ""

    /**
     * Taken from App.instance.profile with !!, which throws if no profile is loaded.
     */
    lateinit var user: User

    // Lazy view model initialization
    private val viewModel: KontakViewModel by viewModel()

    /**
     * Chooses the indicator by page. On the first page it toggles the adapter's loading state, and
     * on later pages it toggles the loading_more bar.
     */
    private class LoadingObserver(
        private val viewModel: KontakViewModel,
        private val fragment: KontakFragment
    ) : Observer<Boolean> {
        // The empty-state helper is hidden at both the start and the end of a fetch. loadKontak
        // sets loadingState to false before kontakResult, so KontakListObserver can show the
        // helper again for an empty first page.
        override fun onChanged(t: Boolean) {
            //user not found
            fragment.requireView().findViewById<LinearLayout>(ViewIds.helper_userempty).visibility = View.GONE
            if (t) {
                // The fetching data started
                if (viewModel.isFirstPage())
                    fragment.adapter!!.setLoading(true)
                else
                    fragment.requireView().findViewById<LinearLayout>(ViewIds.loading_more).visibility = View.VISIBLE

            } else {
                // The fetching data ended
                if (viewModel.isFirstPage())
                    fragment.adapter!!.setLoading(false)
                else
                    fragment.requireView().findViewById<LinearLayout>(ViewIds.loading_more).visibility = View.GONE
            }
        }
    }

    private class KontakListObserver(
        private val viewModel: KontakViewModel,
        private val fragment: KontakFragment
    ) : Observer<List<Kontak>> {
        /**
         * An empty first page shows the "user not found" helper. The list still goes to the
         * adapter along with isFirstPage, so page 1 and later pages arrive flagged differently.
         */
        override fun onChanged(t: List<Kontak>?) {
            if (viewModel.isFirstPage() && t!!.isEmpty())
                fragment.requireView().findViewById<LinearLayout>(ViewIds.helper_userempty).visibility = View.VISIBLE


            // Update the data on the UI
            fragment.adapter!!.updateKontaks(viewModel.isFirstPage(), t!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_kontak,container,false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup the recycler view
        val context = requireContext()

        // Opens DetailKontakActivity with the contact serialized by Gson under the "data" extra.
        // On API 21 and above it passes the clicked view and its transition name as a
        // shared-element scene transition.
        val listener = object : KontakAdapter.OnKontakClickListener {
            override fun onKontakClick(v: View, kontak: Kontak) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    val p1 = Pair.create<View, String>(
                        v,
                        v.getTransitionName()
                    )

                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        requireActivity(),
                        p1
                    )

                    startActivity(
                        Intent(context, DetailKontakActivity::class.java)
                            .putExtra("data", Gson().toJson(kontak))
                        , options.toBundle()
                    )

                } else {


                    startActivity(
                        Intent(context, DetailKontakActivity::class.java)
                            .putExtra("data", Gson().toJson(kontak))
                    )

                }
            }
        }

        adapter = KontakAdapter(context, listener)

        // The header below is filled from this profile.
        user = App.instance.profile!!


        Picasso.with(context)
            .load("google.com")
            .placeholder(LetterAvatarDrawable(user.name,100F))
            .transform(CircleTransformation())
            .into(requireView().findViewById<AvatarView>(ViewIds.avatarview))

        requireView().findViewById<TextView>(ViewIds.tv_name).text = user.frontTitle+" "+user.name+" "+user.rearTitle
        requireView().findViewById<TextView>(ViewIds.tv_jabatan).text = user.userUnit



        // Registered against viewLifecycleOwner, so the observers are removed when the view is
        // destroyed. This call comes before the first fetch so the first results are observed.
        observeViewModel()

        val layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(ViewIds.rv).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(ViewIds.rv).adapter = adapter


        // Setup the scroll listener to do the pagination
        requireView().findViewById<RecyclerView>(ViewIds.rv).addOnScrollListener(object : EndlessScrollListener(layoutManager) {
            // hasMore becomes false once a page comes back empty. For example, if page 3 is empty,
            // no page 4 is requested until a reset fetch returns data.
            override fun onLastItemReached() {
                // Load more when the end is reached
                if (viewModel.hasMore){
                    // Fetch the data
                    fetchKontak(false, keyword)
                }
            }

            // Scroll direction is not used.
            override fun onScrolledUp() {

            }

            override fun onScrolledDown() {

            }
        })

        // Setup the source of the search input text
        setupSearch()

        // Publish the search text and toggle the clear button
        requireView().findViewById<EditText>(ViewIds.edt_search).addTextChangedListener(object:TextWatcher{
            // Only onTextChanged does anything.
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {
                // Each keystroke is published. Typing "budi" quickly emits four values, but after
                // the 500 ms debounce only "budi" reaches the fetch.
                searchSubject.onNext(s.toString())
                // The clear button is shown only while the box has text.
                requireView().findViewById<ImageView>(ViewIds.btn_clear).visibility = if (s.toString() == "" ) View.GONE else View.VISIBLE

            }

        })


        //refresh
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe).setOnRefreshListener(object:SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // The swipe spinner stops at once. Progress for the reset fetch is shown through
                // the adapter's loading state instead.
                requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe).setRefreshing(false)
                // A reset fetch reloads page 1 with the current keyword.
                fetchKontak(true, keyword)
            }

        })

        // Setup the clear button click listener
        requireView().findViewById<ImageView>(ViewIds.btn_clear).setOnClickListener(object
            :View.OnClickListener{
            override fun onClick(v: View?) {
                // Clearing the text fires onTextChanged. That publishes "" and hides this button,
                // so page 1 is reloaded with an empty keyword after the debounce.
                requireView().findViewById<EditText>(ViewIds.edt_search).setText("")
            }

        })

        // Load the first page
        fetchKontak(true, keyword)

    }


    /**
     * Creates the fragment with an empty arguments bundle.
     */
    companion object Factory {
        fun newInstance(

        ) =
            KontakFragment().apply {
                arguments = Bundle().apply {

                }
            }
    }

    /**
     * Must run before the text watcher is attached, because onTextChanged uses the lateinit
     * searchSubject. Results are observed on the main thread, so keyword and the view model are
     * updated there.
     */
    private fun setupSearch() {

        searchSubject = PublishSubject.create<String>()
        searchSubject
            // Ignore event within the 500ms period
            .debounce(500, TimeUnit.MILLISECONDS)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            // Receive and commit UI update on this thread
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<String> {
                override
                 fun onSubscribe(d: Disposable) {

                }

                override
                 fun onError(e: Throwable) {

                }

                override
                 fun onComplete() {

                }

                override
                 // Every debounced value starts again from page 1.
                 fun onNext(query: String) {
                    // Notify the ViewModel of the updated search text
                    // Restart the fetching with latest search text
                    keyword = query
                    fetchKontak(true, keyword)
                }
            })
    }


    /**
     * Both observers read isFirstPage, so they depend on loadKontak updating the page before it
     * sets loadingState.
     */
    private fun observeViewModel() {
        // The loading state is updated , the loading state includes the initial load and pagination
        viewModel.loadingState.observe(
            this.viewLifecycleOwner, LoadingObserver(viewModel, this)
        )

        // When the new data is received from the repository, this will be called
        viewModel.kontakResult.observe( // Single event here removes the possibility to receive the event multiple times
            this.viewLifecycleOwner,
            KontakListObserver(viewModel, this)
        )



    }

    /**
     * reset=true fetches page 1, and false fetches the page after the last one. Callers check
     * hasMore themselves.
     */
    fun fetchKontak(reset: Boolean, keyword: String) {
        // This function DOESN'T handle pagination check
        viewModel.loadKontak(keyword,reset)

    }

}
