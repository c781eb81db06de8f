/*
 * Clears the role-exchange-in-progress flag held by the connection state manager.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

internal suspend fun ReceiveDataFragment.resetRoleExchangeInProgress() {
        connectionStateManager.setRoleExchangeInProgress(false)
}
