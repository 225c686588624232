// Stand-in for the Samsung S Pen Remote SDK (com.samsung.android.sdk.penremote), a device SDK that
// cannot be had here: this device has no S Pen, so every feature reports off.
package com.samsung.android.sdk.penremote;

public class SpenRemote {
    private static final SpenRemote INSTANCE = new SpenRemote();

    public static SpenRemote getInstance() {
        return INSTANCE;
    }

    public boolean isFeatureEnabled(int feature) {
        return false;
    }
}
