// Stand-in for the FingerPush push SDK (com.fingerpush.android), a vendor push service that is not
// served here: the service that receives a push. A push is delivered by starting the app's
// subclass (declared in the manifest) with the message's "data.*" extras; it is kept for
// FingerPushManager.getPushList and handed to onMessage.
package com.fingerpush.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class FingerPushFcmListener extends Service {
    public abstract void onMessage(Context context, Bundle data);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle data = intent == null ? null : intent.getExtras();
        if (data != null) {
            FingerPushManager.getInstance(this).receive(data);
            onMessage(this, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
