/*
 * Zero-argument callback that starts a transfer through the fragment for the captured endpoint id.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

private class StartTransferCallback(
    private val fragment: QRSendDataFragment,
    private val endpointId: String
) : () -> Unit {
    override fun invoke() {
        fragment.startTransferViaViewModel(endpointId)
    }
}
