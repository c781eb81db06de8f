/*
 * Yields ViewModel CreationExtras by calling the optional producer, falling back to the host
 * activity's defaults; throws if the fragment is detached.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityExtrasProducerAlt(private val extrasProducer: (() -> CreationExtras)?, private val fragment: Fragment) : Function0<CreationExtras> {

    override fun invoke() = extrasProducer?.invoke()
        ?: fragment.requireActivity().defaultViewModelCreationExtras
}
