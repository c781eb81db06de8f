package com.quabebex.phone.clone.data.transfer.file.share.utils

/**
 * Only productId, priceAmount, title and description are required. Every purchase and offer field
 * defaults to null or false, so a plan can be built without any purchase data.
 */
data class PremiumPlanModel(
    val productId: String,
    val priceAmount: String,
    val title: String,
    val description: String,
    val name: String? = null,
    val planePrice: String? = null,
    val priceCurrencyCode: String? = null,
    val purchaseTime: Long? = null,
    val originalJson: String? = null,
    val purchaseToken: String? = null,
    val signature: String? = null,
    val sku: String? = null,
    val orderId: String? = null,
    val isAcknowledged: Boolean = false,
    val hasOffer: Boolean = false, // Flag to indicate if a discount is available
    val offerPrice: String? = null, // Offer price (if available)
    val originalPrice: String? = null, // Original price before discount
    val offerDurationDescription: String? = null, // Offer duration description
    val priceAfterOffer: String? = null, // Price after the offer
    val priceAfterOfferDescription: String? = null // Description of the price after the offer
)
