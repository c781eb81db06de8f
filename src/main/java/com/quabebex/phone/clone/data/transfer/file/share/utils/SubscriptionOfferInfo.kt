package com.quabebex.phone.clone.data.transfer.file.share.utils

/**
 * Data class to hold offer information for a subscription plan
 */
data class SubscriptionOfferInfo(
    val hasOffer: Boolean,
    val offerPrice: String,
    val originalPrice: String,
    val offerDurationDescription: String?,
    val priceAfterOffer: String,
    val priceAfterOfferDescription: String?
)
