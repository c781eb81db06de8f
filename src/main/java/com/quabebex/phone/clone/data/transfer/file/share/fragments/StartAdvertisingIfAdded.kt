/*
 * Returns a lambda that starts advertising only if the fragment is added.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

private fun ReceiveDataFragment.startAdvertisingIfAdded(): () -> Unit = {
        if (isAdded) {
                startAdvertising()
        }
}
