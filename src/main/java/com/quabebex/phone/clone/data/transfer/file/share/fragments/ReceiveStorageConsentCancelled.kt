/*
 * Holds a callback posting an analytics event when storage write consent is cancelled.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper

private val receiveStorageConsentCancelled: () -> Unit = {
    FirebaseEventsHelper.postAnalytic("receive_storage_write_consent_cancelled")
}
