/*
 * Returns the host activity's ViewModelStore, so ViewModels kept there outlive this fragment.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityStoreProducer(private val fragment: Fragment) : Function0<ViewModelStore> {

    override fun invoke() = fragment.requireActivity().viewModelStore
}
