/*
 * Holds one review: author name, source, numeric rating and text.
 */
package com.quabebex.phone.clone.data.transfer.file.share.utils

/**
 * Source defaults to "Google Play"; rating has no enforced range.
 */
data class AppReview(
    val name: String,
    val source: String = "Google Play",
    val rating: Double,
    val text: String
)
