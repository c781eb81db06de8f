/*
 * Shows a short toast saying a role exchange is already running, but only while the fragment is
 * added.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.widget.Toast

internal fun SendDataFragment.showRoleExchangeInProgress() {
    if (isAdded) {
        Toast.makeText(context, "Role exchange already in progress", Toast.LENGTH_SHORT).show()
    }
}
