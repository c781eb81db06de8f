/*
 * Shows the receiving list's RecyclerView; does nothing when the binding is already null.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.visible

internal fun QRSendDataFragment.showReceivingList() {
    _binding?.itemReceivingRecyclerView?.visible()
}
