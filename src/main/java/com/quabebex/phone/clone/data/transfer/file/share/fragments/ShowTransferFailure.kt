/*
 * Opens the failure dialog titled with the transfer-failed string, using the exception's message
 * or the unknown-failure string when the message is null.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import com.quabebex.phone.clone.data.transfer.file.share.R

/**
 * Show failure dialog
 */
private fun SendDataFragment.showTransferFailure(e: Exception) {
    failuredialog(
        getString(R.string.transfer_failed),
        e.message ?: getString(R.string.unknown_failure)
    )
}
