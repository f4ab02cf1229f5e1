/*
 * Posts a high-priority notification for one PushNotification as soon as it is constructed, so
 * creating the object is the whole use. The message is shown as title, text and expanded text, and
 * the notification's id picks its tag, channel and notify id.
 */
package com.prineria.plo.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.prineria.plo.surat.PushNotification
import id.go.kemenpora.eoffice.R

class NotificationHelper {
    private val tag: String
    private val builder: NotificationCompat.Builder
    private val notificationManager: NotificationManager
    private val context: Context
    private val sample: PushNotification
    private val channelId: String

    /**
     * Order matters: the channel is created before the builder names it and before notify, or
     * Android 8.0 and later would not show the notification.
     */
    constructor(context: Context, sample: PushNotification) {
        this.context = context
        this.sample = sample
        // Notifications with the same tag and id replace each other, so a repeated id updates the
        // earlier one rather than adding a second.
        this.tag = "id.go.kemenpora.eoffice_" + this.sample.id
        // Each notification id gets its own channel.
        this.channelId = "" + this.sample.id
        this.notificationManager = this.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from API 26; on those versions importance, lights and vibration come
        // from the channel, not the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                this.channelId,
                "E-Office Portal Notifications",
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.description = "E-Office Portal"
            channel.enableLights(true)
            channel.lightColor = ContextCompat.getColor(this.context, R.color.colorPrimary)
            channel.enableVibration(true)
            channel.importance = NotificationManager.IMPORTANCE_HIGH
            this.notificationManager.createNotificationChannel(channel)
        }

        this.builder = NotificationCompat.Builder(context, channelId)
        this.builder.setAutoCancel(true)
        this.builder.setDefaults(Notification.DEFAULT_ALL)
        this.builder.setWhen(System.currentTimeMillis())
        this.builder.setSmallIcon(R.drawable.logo_kemenpora_tiny)
        this.builder.setTicker("E-Office Portal")
        this.builder.setContentTitle(sample.message)
        this.builder.setContentText(sample.message)
        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.bigText(sample.message)
        this.builder.setStyle(bigTextStyle)
        this.builder.setGroup(this.tag)
        // Each notification sits in its own group as that group's summary.
        this.builder.setGroupSummary(true)
        this.builder.setCategory("id.go.kemenpora.eoffice")
        // Below API 26 there is no channel, so priority on the builder sets how prominently it is
        // shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.builder.setPriority(NotificationCompat.PRIORITY_HIGH)
        }
        this.notificationManager.notify(this.tag, this.sample.id.toInt(), this.builder.build())
    }

}
