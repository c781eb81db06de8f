/*
 * Supplies view-model creation extras, preferring the given producer's result and falling back to
 * the host activity's default extras when there is no producer or it returns null.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

private class ActivityExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val extras = extrasProducer?.invoke()
        // requireActivity throws while the fragment is detached, so this must only run while it is
        // attached.
        return extras ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
