/*
 * Supplies the host activity's ViewModelStore, so ViewModels kept there are scoped to the
 * activity.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityStoreProducer(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
