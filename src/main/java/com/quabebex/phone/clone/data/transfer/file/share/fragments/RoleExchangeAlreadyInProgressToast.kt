/*
 * Shows a short role-exchange-in-progress toast, skipped when the fragment is not added.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.widget.Toast

private fun ReceiveDataFragment.showRoleExchangeAlreadyInProgressToast() {
        if (isAdded) {
                Toast.makeText(context, "Role exchange already in progress", Toast.LENGTH_SHORT).show()
        }
}
