/*
 * Shows a short toast that a role exchange is already running, but only while attached.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import android.widget.Toast

internal fun QRSendDataFragment.showRoleExchangeInProgress() {
    if (isAdded) Toast.makeText(context, "Role exchange already in progress", Toast.LENGTH_SHORT).show()
}
