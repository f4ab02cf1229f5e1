/*
 * Turns each incoming push message into a local notification. The "data" entry is parsed as JSON
 * into a PushNotification and handed to NotificationHelper, then an app-specific broadcast is sent
 * so any registered receiver can react.
 */
package com.prineria.plo.app.services

import android.content.Intent
import com.prineria.plo.surat.PushNotification
import com.prineria.plo.utils.NotificationHelper
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import timber.log.Timber

class PLOFirebaseMessaging : FirebaseMessagingService() {

    override fun onCreate() {
        super.onCreate()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Timber.d("onMessageReceived data : ${remoteMessage.data}")
        // A message without a "data" entry becomes the text "null", which Gson parses to a null
        // notification.
        val notification = Gson().fromJson(remoteMessage.data["data"].toString(), PushNotification::class.java)
        NotificationHelper(applicationContext, notification)
        sendBroadcast(Intent("id.go.kemenpora.eoffice_KEY_NOTIFICATION"))
    }
}
