/*
 * Holds one contact's id, name and number, and the photo Uri may be null.
 */
package com.quabebex.phone.clone.data.transfer.file.share.model

import android.net.Uri

data class ContactModel(
    val id: String,
    val name: String,
    val phoneNumber: String,
    val photoUri: Uri? = null
)
