/*
 * Resets the fragment's connection state manager, then navigates from the receive screen to the
 * dashboard. execute suspends, so it must be called from a coroutine.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateSafely

internal class ResetConnectionAndNavigate(
    private val fragment: ReceiveDataFragment,
) {
    suspend fun execute() {
    fragment.connectionStateManager.reset()
    fragment.navigateSafely(R.id.action_receiveDataFragment_to_dashboardFragment)
    }
}
