/*
 * Clears the manager's role exchange first, then marks no role exchange as in progress.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

internal suspend fun SendDataFragment.resetRoleExchange() {
    roleExchangeManager.clearRoleExchange()
    connectionStateManager.setRoleExchangeInProgress(false)
}
