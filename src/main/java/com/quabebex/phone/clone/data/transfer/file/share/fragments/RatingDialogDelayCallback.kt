package com.quabebex.phone.clone.data.transfer.file.share.fragments

// Static callback for rating dialog delay
internal object RatingDialogDelayCallback : () -> Unit {
    /**
     * A stateless no-op that can be passed wherever a () -> Unit callback is required.
     */
    override fun invoke() {
        // Intentionally does nothing
    }
}
