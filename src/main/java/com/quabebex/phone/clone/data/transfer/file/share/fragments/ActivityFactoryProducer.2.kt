/*
 * Lazily returns the host activity's default ViewModelProvider.Factory, so activity-scoped view
 * models are built by it; requireActivity throws while detached.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

private class ActivityFactoryProducer(
    private val fragment: Fragment
) : kotlin.jvm.functions.Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
