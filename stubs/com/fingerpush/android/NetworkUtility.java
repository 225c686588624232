// Stand-in for the FingerPush push SDK (com.fingerpush.android), a vendor push service that is not
// served here: the listener through which FingerPushManager answers each request.
package com.fingerpush.android;

import org.json.JSONObject;

public class NetworkUtility {
    public interface ObjectListener {
        void onComplete(String code, String message, JSONObject json);

        void onError(String code, String message);
    }
}
