/*
 * Base activity for screens that show a banner while the device is offline. A connectivity
 * receiver is registered in onCreate and unregistered in onDestroy. It maps each broadcast state
 * to showing or hiding the banner and to the onConnectionChanged hook, and onResume checks the
 * state again. Subclass layouts must contain the alert_network view, plus toolbar and
 * toolbar_title when setupToolbar is used.
 */
package com.prineria.plo.base.aplication.networkalertactivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.prineria.plo.ViewIds
import com.prineria.plo.base.PermissionActivity
import com.prineria.plo.utils.ext.NetworkUtils
import com.prineria.plo.widgets.animationtoggle.AnimationToggle
import id.go.kemenpora.eoffice.R
import timber.log.Timber
import org.koin.androidx.viewmodel.ext.android.viewModel

open class NetworkAlertActivity : PermissionActivity() {

    private val viewModel: NetworkAlertViewModel by viewModel()
    lateinit var networkAlertIntentFilter: IntentFilter

    private fun observeNetworkState() {
        viewModel.networkState.observe(this, NetworkStateObserver)
    }

    /**
     * Does nothing here; subclasses override it. It receives true on a CONNECTED broadcast and
     * false on any other broadcast state except CONNECTING. It also receives false on resume while
     * offline.
     */
    open fun onConnectionChanged(isConnected: Boolean) {

    }

    private object NetworkStateObserver : Observer<Boolean> {
        override fun onChanged(isConnected: Boolean) {

        }
    }

    private val connectivityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Timber.d("android.net.ConnectivityManager.CONNECTIVITY_ACTION received")
            if (intent.action!! == "android.net.conn.CONNECTIVITY_CHANGE") {
                // Throws if NetworkUtils returns no state.
                val state = NetworkUtils.getNetworkState(context)!!
                // CONNECTING changes nothing, so after a drop the banner stays until a CONNECTED
                // broadcast hides it; every state other than these two counts as offline.
                when (state) {
                    NetworkInfo.State.CONNECTED -> {
                        onConnectionChanged(true)
                        toggleAlert(true)
                    }
                    NetworkInfo.State.CONNECTING -> {
                    }
                    else -> {
                        onConnectionChanged(false)
                        toggleAlert(false)
                    }
                }
            }
        }

    }

    /**
     * true hides the banner, false shows it.
     */
    fun toggleAlert(isConnected: Boolean) {
        if (isConnected) findViewById<AnimationToggle>(ViewIds.alert_network).hide() else findViewById<AnimationToggle>(ViewIds.alert_network).show()
    }

    fun setupToolbar(title: String) {
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The action bar title is blanked, so only the toolbar_title view shows the text.
        supportActionBar!!.setTitle("")
        findViewById<TextView>(ViewIds.toolbar_title).text = title
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_chevron_left_black_24dp)
    }

    // The toolbar's up arrow leaves the screen, as Back does.
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        networkAlertIntentFilter = IntentFilter().apply {
            addAction("android.net.conn.CONNECTIVITY_CHANGE")
        }
        registerReceiver(connectivityReceiver, networkAlertIntentFilter)
        observeNetworkState()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(connectivityReceiver)
    }

    override fun onResume() {
        super.onResume()
        // The animations are set before toggling, so the banner shows and hides with
        // pull_in_bottom and push_out_top.
        findViewById<AnimationToggle>(ViewIds.alert_network).setAnimations(R.anim.pull_in_bottom, R.anim.push_out_top)
        toggleAlert(NetworkUtils.isConnected(context))
        // On resume only the offline case calls the hook; being online just hides the banner.
        if (!NetworkUtils.isConnected(context)) {
            onConnectionChanged(false)
        }
    }
}
