/*
 * Runs as a plain function value when a connection succeeds. It starts receiving from the endpoint
 * through the view model and shows a success dialog. It then switches the screen from the
 * connection layout to the receiving list. Waiting for the work id and flushing run in the
 * background.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.utils.TransferDialogHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.gone
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.visible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Action to handle connection success UI updates
 */
class ConnectionSuccessAction(
    private val fragment: ReceiveDataFragment,
    private val endpointId: String
) : () -> Unit {
    override fun invoke() {
        Log.d(fragment.TAG, "Calling viewModel.startReceiveTransfer with endpointId: $endpointId")
        fragment.viewModel.startReceiveTransfer(endpointId)
        Log.d(fragment.TAG, "viewModel.startReceiveTransfer called successfully")
        
        // Wait for the work id and flush in the background
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            fragment.waitForWorkIdAndFlush()
        }
        
        // Show success dialog
        TransferDialogHelper.showConnectionSuccessDialog(fragment, fragment.getString(R.string.connection_successful))
        
        // Safe calls skip these view updates when the binding is null.
        fragment._binding?.itemReceivingRecyclerView?.visible()
        fragment._binding?.connectionLayout?.gone()
        fragment._binding?.title?.text = fragment.getString(R.string.receiving)
    }
}
