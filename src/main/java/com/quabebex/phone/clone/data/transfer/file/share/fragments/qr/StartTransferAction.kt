/*
 * No-argument callable that, when invoked, calls the fragment's startTransferViaViewModel with the
 * endpoint id captured at construction.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

internal class StartTransferAction(
    private val fragment: QRSendDataFragment,
    private val endpointId: String
) : Function0<Unit> {
    override fun invoke() {
        fragment.startTransferViaViewModel(endpointId)
    }
}
