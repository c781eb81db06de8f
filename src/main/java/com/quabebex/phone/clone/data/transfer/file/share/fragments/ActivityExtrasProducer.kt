/*
 * Lazily yields CreationExtras for view models scoped to the host activity, preferring the extras
 * from a caller-given producer.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

private class ActivityExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : kotlin.jvm.functions.Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // The activity's defaults are used only when no producer was passed, and requireActivity
        // throws while the fragment is detached.
        return extrasProducer?.invoke()
            ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
