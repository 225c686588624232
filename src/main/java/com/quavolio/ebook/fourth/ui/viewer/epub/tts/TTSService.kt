/*
 * Runs a foreground service that keeps a custom text-to-speech player notification on screen.
 * onCreate inflates the RemoteViews and attaches click PendingIntents. onStartCommand builds the
 * notification and moves the service to the foreground under id 2004. Bound clients reach the
 * instance through LocalBinder and call showNotification with the current book and play state.
 * showNotification reuses the same RemoteViews and builder, so foregroundDoing must run first, or
 * the lateinit mNotificationManager is still uninitialized.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub.tts

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.db.data.Purchase

class TTSService : Service() {
    lateinit var remoteViews: RemoteViews
    private val mBinder = LocalBinder()
    lateinit var mNotificationManager: NotificationManager
    private var builder: NotificationCompat.Builder? = null

    /**
     * Hands bound clients in the same process a direct reference to this service.
     */
    inner class LocalBinder : Binder() {
        fun getServiceInstance(): TTSService {
            return this@TTSService
        }
    }

    override fun onBind(intent: Intent): IBinder {
        return mBinder
    }

    override fun onCreate() {
        super.onCreate()
        remoteViews = RemoteViews(packageName, R.layout.notification_tts_player)
        setListeners(remoteViews)
    }

    /**
     * With START_NOT_STICKY, the system does not recreate the service after killing it unless new
     * start intents are pending.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        foregroundDoing()
        return START_NOT_STICKY
    }

    fun foregroundDoing() {
        mNotificationManager =
            BravoApp.instance.applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // API 26 and later require a channel id, so older versions use the constructor without
        // one.
        builder = if (Build.VERSION.SDK_INT >= 26)
            NotificationCompat.Builder(BravoApp.instance.applicationContext, "tts_channel_01")
        else
            NotificationCompat.Builder(BravoApp.instance.applicationContext)
        if (builder != null) {
            builder!!.setAutoCancel(true)
            builder!!.setSmallIcon(R.drawable.icon_notification)
            builder!!.color = 51134
            builder!!.setStyle(NotificationCompat.DecoratedCustomViewStyle())
            builder!!.setCustomContentView(remoteViews)
        }
        val notification: Notification = builder!!.build()
        if (notification != null) {
            // Posting and then starting foreground with the same id means later notify calls with
            // 2004 replace this notification instead of adding a second one.
            mNotificationManager.notify(2004, notification)
            startForeground(2004, notification)
        }
    }

    override fun onDestroy() {
        // Passing true also removes the notification from the status bar.
        stopForeground(true)
        super.onDestroy()
    }

    /**
     * Writes the text and play-icon changes into the shared RemoteViews. They appear on screen
     * once the thumbnail finishes loading and the callback posts the builder again under id 2004.
     */
    fun showNotification(purchase: Purchase, isPlay: Boolean) {
        remoteViews.setTextViewText(R.id.tv_tts_title, purchase.title)
        remoteViews.setTextViewText(R.id.tv_tts_author, purchase.authorName)
        if (isPlay) {
            remoteViews.setImageViewResource(R.id.iv_tts_play, R.drawable.ico_minipause_p)
        } else {
            remoteViews.setImageViewResource(R.id.iv_tts_play, R.drawable.ico_miniplay_p)
        }
        Glide.with(this).asBitmap().load(purchase.thumbnailUrl)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    bitmap: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    remoteViews.setImageViewBitmap(R.id.iv_cover, bitmap)
                    mNotificationManager.notify(2004, builder?.build())
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    /**
     * All four PendingIntents use request code 0. They stay distinct because their intents differ
     * in action or component, and FLAG_CANCEL_CURRENT replaces any earlier matching PendingIntent.
     */
    private fun setListeners(view: RemoteViews) {
        val pm = applicationContext.packageManager
        val openAppIntent = pm.getLaunchIntentForPackage(application.packageName)
        val contentIntent = PendingIntent.getActivity(
            applicationContext,
            0,
            openAppIntent?.setPackage(null),
            PendingIntent.FLAG_CANCEL_CURRENT
        )
        val playIntent = PendingIntent.getBroadcast(
            applicationContext,
            0,
            Intent(NOTIFY_TTS_PLAY),
            PendingIntent.FLAG_CANCEL_CURRENT
        )
        val nextIntent = PendingIntent.getBroadcast(
            applicationContext,
            0,
            Intent(NOTIFY_TTS_NEXT),
            PendingIntent.FLAG_CANCEL_CURRENT
        )
        val prevIntent = PendingIntent.getBroadcast(
            applicationContext,
            0,
            Intent(NOTIFY_TTS_PREV),
            PendingIntent.FLAG_CANCEL_CURRENT
        )
        // Tapping the cover or the text area opens the app. The three buttons send broadcasts
        // carrying the action strings in the companion object.
        view.setOnClickPendingIntent(R.id.iv_cover, contentIntent)
        view.setOnClickPendingIntent(R.id.ll_content, contentIntent)
        view.setOnClickPendingIntent(R.id.iv_tts_play, playIntent)
        view.setOnClickPendingIntent(R.id.iv_tts_next, nextIntent)
        view.setOnClickPendingIntent(R.id.iv_tts_prev, prevIntent)
    }

    companion object {
        const val NOTIFY_TTS_PLAY = "com.quavolio.ebook.fourth.notification.play"
        const val NOTIFY_TTS_NEXT = "com.quavolio.ebook.fourth.notification.next"
        const val NOTIFY_TTS_PREV = "com.quavolio.ebook.fourth.notification.prev"
    }
}
