// Stand-in for the FingerPush push SDK (com.fingerpush.android): the field names of the device's push
// settings that FingerPushManager.getDeviceInfo answers with ("A" on, "D" off).
package com.fingerpush.android.dataset;

public class DeviceInfo {
    public static final String ACTIVITY = "activity";
    public static final String AD_ACTIVITY = "adActivity";
    public static final String IDENTITY = "identity";
    public static final String TAG = "tag";
}
