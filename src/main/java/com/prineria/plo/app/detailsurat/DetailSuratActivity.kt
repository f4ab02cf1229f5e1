/*
 * Shows one letter as a set of tabs and a row of action buttons, both chosen by the message type
 * passed in with the letter as JSON. onCreate reads the intent, builds the tabs and actions, and
 * then subscribes to the view model. Each action either opens a dialog or starts
 * MendisposisiSuratActivity. When a dialog sends successfully, reloadSurat fetches the letter
 * again by type, and the new letter rebuilds the tabs and actions. When a disposition activity
 * returns OK, this screen closes with OK.
 */
package com.prineria.plo.app.detailsurat

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.prineria.plo.ViewIds
import com.prineria.plo.alert.MessageDialog
import com.prineria.plo.app.detailsurat.action.ActionAdapter
import com.prineria.plo.app.detailsurat.history.RiwayatFragment
import com.prineria.plo.app.detailsurat.info.InfoFragment
import com.prineria.plo.app.detailsurat.flow.FlowFragment
import com.prineria.plo.app.detailsurat.infodetail.InfoDetailFragment
import com.prineria.plo.app.detailsurat.konfirmasisurat.KonfirmasiSuratFragment
import com.prineria.plo.app.detailsurat.menjawabdisposisi.MenjawabDisposisiFragment
import com.prineria.plo.app.detailsurat.menyelesaikansurat.MenyelesaikanSuratFragment
import com.prineria.plo.app.mendisposisisurat.MendisposisiSuratActivity
import com.prineria.plo.base.aplication.networkalertactivity.NetworkAlertActivity
import com.prineria.plo.data.constant.SuratConstants
import com.prineria.plo.model.ActionModel
import com.prineria.plo.surat.Surat
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import core.android.ui.UiHelper
import id.go.kemenpora.eoffice.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class DetailSuratActivity : NetworkAlertActivity() {
    private val viewModel by viewModel<DetailSuratViewModel>()
    /**
     * Starts as the letter from the intent and is replaced by each reloaded letter; the action
     * handlers serialize whichever one is current.
     */
    lateinit var surat: Surat

    // The message type (1, 3 or 4) is also the number of detail tabs.
    private var messageType = 0
    /**
     * Must exist before updateActions or the suratLiveData observer runs, which is why onCreate
     * sets it up before both.
     */
    lateinit var action_adapter: ActionAdapter
    /**
     * Looks the view up again on every access instead of caching it.
     */
    private val viewpager get() = findViewById<ViewPager>(ViewIds.viewpager)
    private val tablayout get() = findViewById<TabLayout>(ViewIds.tablayout)

    private fun observeNetworkState() {
        viewModel.run {
            loadingState.observe(this@DetailSuratActivity) { isLoading ->
                if (isLoading) {
                    UiHelper.showLoading(context, R.drawable.logo_kemenpora_tiny)
                } else {
                    UiHelper.hideLoading(context)
                }
            }

            error.observe(this@DetailSuratActivity) { UiHelper.showToast(context, it.message.toString()) }
            // Clearing the tab listeners first stops setupTabs from stacking one more listener per
            // reload. Emptying the adapter first matters because updateActions can return without
            // setting data, which would otherwise leave the old letter's buttons showing.
            suratLiveData.observe(this@DetailSuratActivity) {
                surat = it
                tablayout.clearOnTabSelectedListeners()
                setupTabs()
                action_adapter.setData(emptyList())
                updateActions()
            }
        }
    }

    // What each action dialog tells once it has sent: the letter reloads. A dialog that the system
    // rebuilt with this screen gets the same listener back in onCreate.
    private val onKonfirmasi = object : KonfirmasiSuratFragment.OnKonfirmasiSuccessListener { override fun onKonfirmasiSuccess() = reloadSurat() }
    private val onSelesai = object : MenyelesaikanSuratFragment.SuccessCallback { override fun onSuccess() = reloadSurat() }
    private val onJawabDispo = object : MenjawabDisposisiFragment.SuccessCallback { override fun onSuccess() = reloadSurat() }

    /**
     * All three dialogs use the tag "Konfirmasi", so at most one can be found again by that tag,
     * and onCreate tells them apart by type.
     */
    private fun setupActionRecycler() {
        action_adapter = ActionAdapter(
            context,
            object : ActionAdapter.OnActionClickListener {
                override fun onActionClick(action: ActionModel?) {

                    when (action!!.id) {
                        SuratConstants.getActionKonfirmasi() -> {
                            KonfirmasiSuratFragment.create(surat, onKonfirmasi)
                                .show(supportFragmentManager, "Konfirmasi")
                        }

                        // Differs from the plain disposition action below only by the extra
                        // "forward" key; both pass the letter as JSON under "data" and expect a
                        // result with MendisposisiSuratActivity.code.
                        SuratConstants.getActionTeruskanDispo() -> {
                            startActivityForResult(
                                Intent(
                                    context,
                                    MendisposisiSuratActivity::class.java
                                )
                                    .putExtra("data", Gson().toJson(surat))
                                    .putExtra("forward", ""),
                                MendisposisiSuratActivity.code
                            )
                        }

                        SuratConstants.getActionDisposisi() -> {
                            startActivityForResult(
                                Intent(
                                    context,
                                    MendisposisiSuratActivity::class.java
                                )
                                    .putExtra("data", Gson().toJson(surat)),
                                MendisposisiSuratActivity.code
                            )
                        }

                        SuratConstants.getActionSelesai() -> {
                            MenyelesaikanSuratFragment.create(surat, onSelesai)
                                .show(supportFragmentManager, "Konfirmasi")
                        }

                        SuratConstants.getActionJawabDispo() -> {
                            MenjawabDisposisiFragment.create(surat, onJawabDispo)
                                .show(supportFragmentManager, "Konfirmasi")
                        }
                    }
                }
            }
        )

        findViewById<RecyclerView>(ViewIds.rv_action).adapter = action_adapter
    }

    /**
     * Picks the detail endpoint that matches the screen's message type; for any other type nothing
     * is fetched.
     */
    fun reloadSurat() {
        when (messageType) {
            1 -> viewModel.getSuratKeluarDetail(surat.id)
            3 -> viewModel.getSuratMasukDetail(surat.id)
            4 -> viewModel.getSuratDispoDetail(surat.id)
        }
    }

    /**
     * A branch that sets actions returns at once. The branches that fall through to the end hide
     * lay_tanggapan: type 1 without canApprove, type 4 with responseDispo other than "" or "1",
     * and type 3 with konfirmasi "1" but a closed letter or isDispo not 0. Type 3 with any other
     * konfirmasi, and any other type, return without touching it. For example, type 3 with
     * konfirmasi "", shows the confirm actions and leaves the view visible.
     */
    private fun updateActions() {
        when (messageType) {
            1 -> {
                if (surat.canApprove) {
                    action_adapter.setData(SuratConstants.getApprovalActions())
                    return
                }
            }

            4 -> {
                if (surat.responseDispo.equals("")) {
                    action_adapter.setData(SuratConstants.getJawabDispoActions())
                    return
                } else if (surat.responseDispo.equals("1")) {
                    action_adapter.setData(SuratConstants.getTeruskanActions())
                    return
                }
            }

            3 -> {
                if (surat.konfirmasi.equals("")) {
                    action_adapter.setData(SuratConstants.getKonfirmasiActions())
                    return
                } else if (surat.konfirmasi.equals("1")) {
                    if ((surat.close == null || surat.close.equals("")) && surat.isDispo == 0) {
                        action_adapter.setData(SuratConstants.getDisposisiActions())
                        return
                    }
                } else {
                    return
                }
            }

            else -> return
        }

        findViewById<View>(ViewIds.lay_tanggapan).visibility = View.GONE
    }

    /**
     * The adapter's page count is messageType, so the loop below covers each tab.
     */
    private fun setupTabs() {
        viewpager.adapter =
            DetailPagerAdapter(supportFragmentManager, surat, messageType)
        // Keeps up to four pages alive beside the current one, which covers the largest set of
        // four tabs, so switching tabs does not rebuild them.
        viewpager.offscreenPageLimit = 4
        tablayout.setupWithViewPager(viewpager)

        for (i in 0 until messageType) {
            val tabs = tablayout.getTabAt(i)!!
            tabs.setCustomView(R.layout.item_menu_detail)
            // The label list is indexed by tab position, so it needs at least messageType entries;
            // types other than 1, 3 and 4 keep the default tab titles.
            val tendikMenu = when (messageType) {
                1 -> {
                    SuratConstants.getDetailOnlyTab()
                }
                4 -> {
                    SuratConstants.getDetailTabsWithDisposisi()
                }
                3 -> {
                    SuratConstants.getDetailTabs()
                }
                else -> continue
            }

            val tv_title = tabs.customView!!.findViewById<TextView>(R.id.tv_title)
            tv_title.text = tendikMenu[i]
        }

        // Styles the first tab as selected, since no selection event fires for the starting tab.
        updateTabStyles(0)

        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabStyles(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    /**
     * Selected tab: white bold text; all others: paragraph colour, regular weight.
     */
    private fun updateTabStyles(selected: Int) {
        for (i in 0 until messageType) {
            val tabs = tablayout.getTabAt(i)!!
            val tv_title = tabs.customView!!.findViewById<TextView>(R.id.tv_title)
            if (selected == i) {
                tv_title.setTextColor(resources.getColor(R.color.white))
                tv_title.typeface = ResourcesCompat.getFont(context, R.font.bold)
            } else {
                tv_title.setTextColor(resources.getColor(R.color.colorBodyParagraf))
                tv_title.typeface = ResourcesCompat.getFont(context, R.font.regular)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful disposition closes this screen, passing OK on so the caller can
        // refresh. Any other result leaves it open.
        if (resultCode == Activity.RESULT_OK && requestCode == MendisposisiSuratActivity.code) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_surat)
        setupToolbar("Kembali")

        // Without "data" the screen builds a message dialog whose OK button finishes it, and
        // returns early. No tabs, actions or observers are set up. A missing "message_type"
        // defaults to 0, which gives no tabs and no actions.
        if (intent.hasExtra("data")) {
            surat = Gson().fromJson(
                intent.getStringExtra("data"),
                object : TypeToken<Surat>() {}.type
            )
            messageType = intent.getIntExtra("message_type", 0)
        } else {
            MessageDialog(
                context, "Detail Surat", "Detail Surat Bermasalah",
                object : MessageDialog.OnOkListener {
                    override fun onConfirm(dialog: Dialog) {
                        finish()
                    }
                })
            return
        }

        // Tabs and actions come from the intent's letter first; observing comes last because its
        // callback uses the adapter set up here.
        setupTabs()
        setupActionRecycler()
        updateActions()

        // An action dialog that the system rebuilt with this screen gets its listener back.
        when (val dialog = supportFragmentManager.findFragmentByTag("Konfirmasi")) {
            is KonfirmasiSuratFragment -> dialog.onSuccessListener = onKonfirmasi
            is MenyelesaikanSuratFragment -> dialog.onSuccess = onSelesai
            is MenjawabDisposisiFragment -> dialog.onSuccessJawabDispo = onJawabDispo
        }

        observeNetworkState()
    }

    /**
     * Page set by type: 1 gives the detail page; 3 gives detail, flow and history; 4 adds a
     * summary page before those.
     */
    private class DetailPagerAdapter(
        fm: FragmentManager,
        private val surat: Surat,
        private val type: Int
    ) : FragmentPagerAdapter(fm) {

        /**
         * Zero for unknown types, so getItem's null branch is never reached through the pager.
         */
        override fun getCount(): Int {
            return type
        }

        // A reloaded letter gets pages of its own instead of the kept ones; the same letter, as in
        // a screen that the system rebuilt, finds its pages again. Worked out once per adapter.
        private val letterId = Gson().toJson(surat).hashCode() * 10L

        /**
         * Positions go up to 3, so they stay inside the ten slots left by the multiplier. For
         * example, a JSON hash of 7 gives ids 70 to 73, and another letter whose hash is 8 gives
         * 80 to 83, so none of its ids match the old pages.
         */
        override fun getItemId(position: Int) = letterId + position

        override fun getItem(position: Int): Fragment {
            return when (type) {
                1 -> when (position) {
                    0 -> InfoDetailFragment.newInstance(surat, type)
                    else -> null
                }
                4 -> when (position) {
                    0 -> InfoFragment.newInstance(surat)
                    1 -> InfoDetailFragment.newInstance(surat, type)
                    2 -> FlowFragment.newInstance(surat)
                    3 -> RiwayatFragment.newInstance(surat.history)
                    else -> null
                }
                3 -> when (position) {
                    0 -> InfoDetailFragment.newInstance(surat, type)
                    1 -> FlowFragment.newInstance(surat)
                    2 -> RiwayatFragment.newInstance(surat.history)
                    else -> null
                }
                else -> null
            }!!
        }
    }

    companion object {
        /**
         * Mutable, and requestCode reads it on each access, so a change is seen by later reads.
         */
        var defaultCode = 395
        val requestCode get() = defaultCode
    }
}
