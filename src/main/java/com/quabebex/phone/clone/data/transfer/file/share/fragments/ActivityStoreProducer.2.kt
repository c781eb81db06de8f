/*
 * Returns the host activity's ViewModelStore, so view models kept in it outlive the fragment and
 * are shared with the activity.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

private class ActivityStoreProducer(
    private val fragment: Fragment
) : kotlin.jvm.functions.Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
