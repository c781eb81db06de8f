/*
 * Runs the deep reset in the caller's context, then switches to the main thread for navigation,
 * which must happen there.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateSafely
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun QRSendDataFragment.resetAndShowHome() {
    performDeepReset()
    withContext(Dispatchers.Main) {
        navigateSafely(R.id.action_qrSendDataFragment_to_dashboardFragment)
    }
}
