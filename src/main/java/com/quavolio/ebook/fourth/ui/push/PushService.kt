/*
 * Turns each incoming FingerPush FCM message into a system notification that opens a web page when
 * tapped. onMessage builds a view intent from the message's link, wraps it in a pending intent,
 * and sets icon, color and channel on a FingerNotification before passing it the bundle.
 */
package com.quavolio.ebook.fourth.ui.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle

import com.fingerpush.android.FingerNotification
import com.fingerpush.android.FingerPushFcmListener
import com.quavolio.ebook.fourth.R

class PushService : FingerPushFcmListener() {
    override fun onMessage(p0: Context, p1: Bundle) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        var webLink = p1.getString("data.weblink")
        // A link that is missing or has length zero is replaced by the fixed mall address, so the
        // tap always has a page to open.
        if ((webLink == null) || (webLink.length <= 0)) {
            webLink = "http://m.bookmall.example"
        }
        intent.data = Uri.parse(webLink)

        // The request code is the current time in milliseconds truncated to Int, so separate
        // messages normally get separate pending intents; FLAG_CANCEL_CURRENT only replaces an
        // earlier one that happens to share the same code.
        val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val notification = FingerNotification(this)
        // The same time-based id keeps a new notification from replacing the previous one.
        notification.setNotificationIdentifier(System.currentTimeMillis().toInt())
        notification.setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.aos_ico_launcher_192x192))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notification.setColor(Color.rgb(100, 100, 100))
        }

        // From Android O a notification must belong to a channel, so the channel is created before
        // showing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification.createChannel("PUSH_CHANNEL_ID", "푸시 알림");
        }
        notification.showNotification(p1, pendingIntent)
    }

}
