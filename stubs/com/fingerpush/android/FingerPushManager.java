// Stand-in for the FingerPush push SDK (com.fingerpush.android), a vendor push service that is not
// served here. It keeps the device's push settings and the messages it was given (see
// FingerPushFcmListener) in the app's shared preferences, and answers the app's requests from them
// on the main thread, as the service's answers arrive there.
package com.fingerpush.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fingerpush.android.dataset.DeviceInfo;
import com.fingerpush.android.dataset.PushList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FingerPushManager {
    private static final String OK = "200";
    private static final String NOT_FOUND = "404";
    private static final String KEY_MESSAGES = "messages";
    private static FingerPushManager instance;

    private final SharedPreferences store;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FingerPushManager(Context context) {
        store = context.getApplicationContext().getSharedPreferences("fingerpush", Context.MODE_PRIVATE);
    }

    public static synchronized FingerPushManager getInstance(Context context) {
        if (instance == null) instance = new FingerPushManager(context);
        return instance;
    }

    /** Registers this device: push messages on, advertising messages off until the user agrees. */
    public void setDevice(NetworkUtility.ObjectListener listener) {
        // Nothing leaves the device in this stub. Settings only go to shared preferences and the
        // answer is a fixed success, whereas the library sends each request to the FingerPush
        // server and passes its result or error code to the listener.
        if (!store.contains(DeviceInfo.ACTIVITY)) {
            store.edit().putString(DeviceInfo.ACTIVITY, "A").putString(DeviceInfo.AD_ACTIVITY, "D").apply();
        }
        complete(listener, null);
    }

    public void setPushAlive(boolean enable, NetworkUtility.ObjectListener listener) {
        store.edit().putString(DeviceInfo.ACTIVITY, enable ? "A" : "D").apply();
        complete(listener, null);
    }

    public void setAdvertisePushEnable(boolean enable, NetworkUtility.ObjectListener listener) {
        store.edit().putString(DeviceInfo.AD_ACTIVITY, enable ? "A" : "D").apply();
        complete(listener, null);
    }

    public void setIdentity(String identity, NetworkUtility.ObjectListener listener) {
        store.edit().putString(DeviceInfo.IDENTITY, identity).apply();
        complete(listener, null);
    }

    public void removeIdentity(NetworkUtility.ObjectListener listener) {
        store.edit().remove(DeviceInfo.IDENTITY).apply();
        complete(listener, null);
    }

    public void setTag(String tag, NetworkUtility.ObjectListener listener) {
        store.edit().putString(DeviceInfo.TAG, tag).apply();
        complete(listener, null);
    }

    public void removeAllTag(NetworkUtility.ObjectListener listener) {
        store.edit().remove(DeviceInfo.TAG).apply();
        complete(listener, null);
    }

    public void getDeviceInfo(NetworkUtility.ObjectListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put(DeviceInfo.ACTIVITY, store.getString(DeviceInfo.ACTIVITY, "D"));
            json.put(DeviceInfo.AD_ACTIVITY, store.getString(DeviceInfo.AD_ACTIVITY, "D"));
            json.put(DeviceInfo.IDENTITY, store.getString(DeviceInfo.IDENTITY, ""));
            json.put(DeviceInfo.TAG, store.getString(DeviceInfo.TAG, ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        complete(listener, json);
    }

    /** Answers with the messages received so far, newest first. */
    public void getPushList(NetworkUtility.ObjectListener listener) {
        // The list holds only the messages this stub stored through receive, while the library
        // fetches the device's push list from the server.
        JSONArray stored = messages();
        JSONArray newestFirst = new JSONArray();
        for (int i = stored.length() - 1; i >= 0; i--) newestFirst.put(stored.opt(i));
        JSONObject json = new JSONObject();
        try {
            json.put(PushList.PUSHLIST, newestFirst);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        complete(listener, json);
    }

    /** Marks the message with this tag as opened. */
    public void checkPush(String msgTag, String mode, String labelCode, NetworkUtility.ObjectListener listener) {
        JSONArray stored = messages();
        for (int i = 0; i < stored.length(); i++) {
            JSONObject msg = stored.optJSONObject(i);
            if (msg != null && msg.optString(PushList.MSGTAG).equals(msgTag)) {
                try {
                    msg.put(PushList.OPENED, "Y");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                store.edit().putString(KEY_MESSAGES, stored.toString()).apply();
                complete(listener, null);
                return;
            }
        }
        mainHandler.post(() -> listener.onError(NOT_FOUND, "no message " + msgTag));
    }

    /** Keeps a message that was delivered to the device (the "data.*" extras of a push). */
    void receive(Bundle data) {
        String date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        String imgUrl = data.getString("data.imgUrl", "");
        JSONObject msg = new JSONObject();
        try {
            msg.put(PushList.MSGTAG, data.getString("data.msgTag", date + messages().length()));
            msg.put(PushList.MODE, data.getString("data.code", ""));
            msg.put(PushList.LABELCODE, data.getString("data.labelCode", ""));
            msg.put(PushList.TITLE, data.getString("data.title", ""));
            msg.put(PushList.CONTENT, data.getString("data.message", ""));
            msg.put(PushList.DATE, date);
            msg.put(PushList.OPENED, "N");
            msg.put(PushList.IMGCHECK, imgUrl.isEmpty() ? "N" : "Y");
            msg.put(PushList.IMGURL, imgUrl);
            msg.put(PushList.LINK, data.getString("data.weblink", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        JSONArray stored = messages();
        stored.put(msg);
        store.edit().putString(KEY_MESSAGES, stored.toString()).apply();
    }

    private JSONArray messages() {
        try {
            return new JSONArray(store.getString(KEY_MESSAGES, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private void complete(NetworkUtility.ObjectListener listener, JSONObject json) {
        mainHandler.post(() -> listener.onComplete(OK, "OK", json));
    }
}
