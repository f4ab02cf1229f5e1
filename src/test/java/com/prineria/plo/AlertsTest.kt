/*
 * Covers the network banner on the contact detail screen and the push message service. network()
 * sets the active connection and sends the connectivity broadcast. waitFor then runs the main
 * looper until the banner reaches the expected visibility. The push test builds the messaging
 * service directly, passes it a message whose data field holds a JSON push, and checks the single
 * notification and the broadcast it sends.
 */
package com.prineria.plo

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Looper
import android.view.View
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.prineria.plo.app.kontak.detailkontak.DetailKontakActivity
import com.prineria.plo.app.services.PLOFirebaseMessaging
import com.prineria.plo.surat.Kontak
import com.prineria.plo.surat.PushNotification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** J19 the network banner of a NetworkAlertActivity, J20 a push message. */
class AlertsTest : AppTest() {
    private fun network(state: NetworkInfo.State) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Each State these tests pass has a DetailedState constant of the same name, so the name
        // maps one to the other. A State without such a twin would throw here.
        val detailed = NetworkInfo.DetailedState.valueOf(state.name)
        // Registers an available Wi-Fi network in the given state; the broadcast that follows
        // makes receivers read it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /**
     * Opens the contact detail with a contact serialized into the data extra, and returns that
     * screen's network banner view.
     */
    private fun openDetail(): View = launch<DetailKontakActivity>(
        Intent(app, DetailKontakActivity::class.java).putExtra("data", Gson().toJson(Kontak(nama = "Sari"))))
        .findViewById(ViewIds.alert_network)

    @Test
    fun bannerShowsWhenConnectionDropsAndHidesWhenItReturns() {
        val banner = openDetail()
        // No network state has been set yet, so the banner must start gone.
        assertEquals(View.GONE, banner.visibility)
        network(NetworkInfo.State.DISCONNECTED)
        // waitFor is used rather than a direct assertion, because the change comes through a
        // broadcast that is handled on the main looper.
        waitFor { banner.visibility == View.VISIBLE }
        network(NetworkInfo.State.CONNECTED)
        waitFor { banner.visibility == View.GONE }
    }

    @Test
    fun bannerShowsOnOpeningOfflineAndConnectingChangesNothing() {
        network(NetworkInfo.State.DISCONNECTED)
        val banner = openDetail()
        // Checked right after launch with no broadcast, so the banner must reflect the offline
        // state while the screen opens.
        assertEquals(View.VISIBLE, banner.visibility)
        network(NetworkInfo.State.CONNECTED)
        waitFor { banner.visibility == View.GONE }
        // CONNECTING is neither offline nor fully online. Idling the looper runs any pending work
        // before the assertion, and the banner must stay gone.
        network(NetworkInfo.State.CONNECTING)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, banner.visibility)
    }

    @Test
    fun dataMessageShowsNotificationAndSendsBroadcast() {
        val push = PushNotification(id = 7, message = "Surat masuk baru: Undangan rapat")
        val service = Robolectric.buildService(PLOFirebaseMessaging::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("data", Gson().toJson(push)) }))
        // single() fails unless exactly one notification was posted.
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // The same message text is expected as both the content and the title.
        assertEquals("Surat masuk baru: Undangan rapat", shown.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("Surat masuk baru: Undangan rapat", shown.extras.getString(Notification.EXTRA_TITLE))
        // The service must also send a broadcast under the fixed action name checked here.
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "id.go.kemenpora.eoffice_KEY_NOTIFICATION" })
    }
}
