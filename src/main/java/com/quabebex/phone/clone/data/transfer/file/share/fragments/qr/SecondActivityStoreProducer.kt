/*
 * Returns the host activity's view-model store, so any view model obtained through it is shared at
 * activity scope.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

private class SecondActivityStoreProducer(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke() = fragment.requireActivity().viewModelStore
}
