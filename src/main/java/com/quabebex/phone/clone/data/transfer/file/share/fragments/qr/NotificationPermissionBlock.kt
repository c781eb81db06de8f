/*
 * Runs the wrapped block, then clears the fragment's pending post-permission action. If the block
 * throws, the action stays set.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

private class NotificationPermissionBlock(private val block: () -> Unit, private val fragment: QRSendDataFragment) : () -> Unit {
    override fun invoke() {
        block()
        fragment.pendingAfterNotificationPermission = null
    }
}
