/*
 * Shows a short toast saying a role exchange is already in progress, and skips it when the
 * fragment is not added.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import android.widget.Toast

private fun QRReceiveDataFragment.showRoleExchangeInProgressToast() {
    if (isAdded) {
        Toast.makeText(context, "Role exchange already in progress", Toast.LENGTH_SHORT).show()
    }
}
