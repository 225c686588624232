/*
 * Reacts to the device-authentication flag: false shows a confirm dialog whose answer goes to
 * DeviceAuthRedirect, and true does nothing.
 */
package com.quavolio.ebook.fourth.ui.purchase

import androidx.lifecycle.Observer

import com.quavolio.ebook.fourth.R

internal class DeviceAuthObserver(val activity: PurchaseActivity): Observer<Boolean> {
    override fun onChanged(hasData: Boolean) {
        if (!hasData) {
            activity.showConfirmDialog(R.string.error_Device_Authentication_No_Data, DeviceAuthRedirect(this))
        }
    }
}
