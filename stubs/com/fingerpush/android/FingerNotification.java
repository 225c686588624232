// Stand-in for the FingerPush push SDK (com.fingerpush.android), a vendor push service that is not
// served here: shows a received message ("data.title", "data.message") as an Android notification.
package com.fingerpush.android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class FingerNotification {
    private final Context context;
    private int identifier;
    private Bitmap largeIcon;
    private Integer color;
    private String channelId = "fingerpush";

    public FingerNotification(Context context) {
        this.context = context;
    }

    public void setNotificationIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public void setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void createChannel(String id, String name) {
        channelId = id;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void showNotification(Bundle data, PendingIntent contentIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(data.getString("data.title"))
                .setContentText(data.getString("data.message"))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        if (largeIcon != null) builder.setLargeIcon(largeIcon);
        if (color != null) builder.setColor(color);
        NotificationManagerCompat.from(context).notify(identifier, builder.build());
    }
}
