/*
 * Navigates from the QR send fragment to the dashboard destination through the navigateSafely
 * extension, using the fragment's navigation action.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateSafely

private class TransferSuccessNavigation(
    private val fragment: QRSendDataFragment
) {
    suspend fun run() {
        fragment.navigateSafely(R.id.action_qrSendDataFragment_to_dashboardFragment)
    }
}
