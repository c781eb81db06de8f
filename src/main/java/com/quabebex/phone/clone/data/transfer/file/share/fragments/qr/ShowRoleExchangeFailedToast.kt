/*
 * Shows a short toast saying the role exchange failed for lack of an active connection, only while
 * the fragment is added.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import android.widget.Toast

private fun QRReceiveDataFragment.showRoleExchangeFailedToast() {
    if (isAdded) {
        Toast.makeText(context, "Role exchange failed: No active connection", Toast.LENGTH_SHORT).show()
    }
}
