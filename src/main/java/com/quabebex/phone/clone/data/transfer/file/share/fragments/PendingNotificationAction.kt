package com.quabebex.phone.clone.data.transfer.file.share.fragments

// Runs the action deferred until the notification permission was handled, then clears it.
internal class PendingNotificationAction(
    private val block: () -> Unit,
    private val fragment: SendDataFragment
) : () -> Unit {
    override fun invoke() {
        block()
        // Cleared only after block returns; if block throws, the action stays pending.
        fragment.pendingAfterNotificationPermission = null
    }
}
