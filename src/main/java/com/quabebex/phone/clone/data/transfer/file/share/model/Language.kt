/*
 * Immutable value holding a language code, a display name and an integer flagResource.
 */
package com.quabebex.phone.clone.data.transfer.file.share.model

data class Language(val code: String, val name: String, val flagResource: Int)
