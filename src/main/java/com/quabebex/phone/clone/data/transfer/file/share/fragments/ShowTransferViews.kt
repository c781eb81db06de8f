/*
 * Hides the connection layout and shows the receiving list for transfer progress, and does nothing
 * once _binding is null.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.gone
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.visible

/**
 * Show transfer progress views
 */
private fun SendDataFragment.showTransferViews() {
    _binding?.itemReceivingRecyclerView?.visible()
    _binding?.connectionLayout?.gone()
}
