package com.quabebex.phone.clone.data.transfer.file.share.fragments

// Starts the transfer to the given endpoint
internal class StartTransferToEndpoint(private val sendDataFragment: SendDataFragment, private val endpointId: String) : () -> Unit {
    /**
     * Unlike ResetAndStartTransfer, this leaves the role exchange state untouched.
     */
    override fun invoke() {
        sendDataFragment.startTransferViaViewModel(endpointId)
    }
}
