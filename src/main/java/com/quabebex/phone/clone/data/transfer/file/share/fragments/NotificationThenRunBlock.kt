package com.quabebex.phone.clone.data.transfer.file.share.fragments

/**
 * Runs block, then clears the action pending on the notification permission.
 */
internal class NotificationThenRunBlock(
    private val owner: ReceiveDataFragment,
    private val block: () -> Unit
) : () -> Unit {
    override fun invoke() {
        block()
        // Cleared only after the block returns; if the block throws, the pending action stays set.
        owner.pendingAfterNotificationPermission = null
    }
}
