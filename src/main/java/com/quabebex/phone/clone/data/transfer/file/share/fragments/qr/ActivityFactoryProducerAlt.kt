/*
 * Hands out the host activity's default ViewModel factory on each call; calling it before the
 * fragment is attached throws.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityFactoryProducerAlt(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {

    override fun invoke() = fragment.requireActivity().defaultViewModelProviderFactory
}
