/*
 * Shows a short toast reporting a failed role exchange, skipped if the fragment is detached.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.widget.Toast

private fun ReceiveDataFragment.showRoleExchangeFailedToast() {
        if (isAdded) {
                Toast.makeText(context, "Role exchange failed: No active connection", Toast.LENGTH_SHORT)
                        .show()
        }
}
