/*
 * Callback that starts the transfer to its stored endpoint through the fragment. It then launches
 * a coroutine on the fragment's lifecycle scope, because resetting the role exchange is a suspend
 * call.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

// Starts the transfer, then clears the role exchange state
internal class ResetAndStartTransfer(private val sendDataFragment: SendDataFragment, private val endpointId: String) : () -> Unit {
    override fun invoke() {
        sendDataFragment.startTransferViaViewModel(endpointId)
        // The reset is only launched after the start call returns, so it runs after the start
        // request has been issued.
        sendDataFragment.lifecycleScope.launch { sendDataFragment.resetRoleExchange() }
    }
}
