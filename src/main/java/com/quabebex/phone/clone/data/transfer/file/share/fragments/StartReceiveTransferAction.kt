/*
 * Returns a lambda that starts the endpoint's receive transfer, then launches two separate
 * lifecycle-scope coroutines.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private fun ReceiveDataFragment.startReceiveTransferAction(endpointId: String): () -> Unit = {
        viewModel.startReceiveTransfer(endpointId)
        lifecycleScope.launch(Dispatchers.IO) {
                flushAfterWorkIdWait()
        }
        lifecycleScope.launch {
                // This coroutine does not wait for the IO flush to finish.
                resetRoleExchangeInProgress()
        }
}
