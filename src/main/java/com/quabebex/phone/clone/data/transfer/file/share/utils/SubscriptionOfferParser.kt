package com.quabebex.phone.clone.data.transfer.file.share.utils

import com.android.billingclient.api.ProductDetails

object SubscriptionOfferParser {

    fun parse(productDetails: ProductDetails): SubscriptionOfferInfo {
        // Only the first offer is read. A product with no subscription offers (a one-time product,
        // such as lifetime) gives an empty phase list and the no-offer result with its one-time price.
        val subscriptionDetails = productDetails.subscriptionOfferDetails?.firstOrNull()

        // The list may contain one phase (no intro offer) or two or more (intro → recurring).
        val pricingPhases = subscriptionDetails?.pricingPhases?.pricingPhaseList.orEmpty()

        val phaseFirst = pricingPhases.firstOrNull()
        val phaseLast = pricingPhases.lastOrNull()

        val rawIntroPrice = phaseFirst?.formattedPrice ?: ""
        val rawNormalPrice = phaseLast?.formattedPrice ?: ""
        // The period label comes from the first (intro) phase, while the recurring label below
        // comes from the last phase.
        val rawPeriodLabel = formatBillingPeriod(phaseFirst?.billingPeriod)
        val recurringPeriodLabel = formatBillingPeriodForLabel(phaseLast?.billingPeriod)

        // Two or more phases means an intro phase precedes the recurring one. Only the first and
        // last phases are read, and any middle phases are ignored.
        val hasDifferentRecurringPhase = pricingPhases.size >= 2

        return if (hasDifferentRecurringPhase) {
            SubscriptionOfferInfo(
                hasOffer = true,
                offerPrice = rawIntroPrice,
                originalPrice = rawNormalPrice,
                offerDurationDescription = rawPeriodLabel,
                priceAfterOffer = rawNormalPrice,
                priceAfterOfferDescription = rawNormalPrice + if (recurringPeriodLabel != null) "/" + recurringPeriodLabel else ""
            )
        } else {
            // With one phase, every price field holds that price. With no phases, every price
            // field holds the one-time price, or "" without one.
            noOffer(pricingPhases.firstOrNull()?.formattedPrice
                ?: productDetails.oneTimePurchaseOfferDetails?.formattedPrice ?: "")
        }
    }

    private fun noOffer(priceAmount: String): SubscriptionOfferInfo {
        return SubscriptionOfferInfo(
            hasOffer = false,
            offerPrice = priceAmount,
            originalPrice = priceAmount, // same price
            offerDurationDescription = null, // hide period
            priceAfterOffer = priceAmount,
            priceAfterOfferDescription = null
        )
    }

    /**
     * Formats billing period for display in the normal price field.
     * Example: "P1W" → "1 week", "P1M" → "1 month"
     */
    private fun formatBillingPeriod(billingPeriod: String?): String? {
        if (billingPeriod.isNullOrBlank()) return null

        return when {
            // Only these exact codes get fixed wording. Any other code goes through the generic
            // parser, and if that fails the raw code is shown.
            billingPeriod.equals("P1W", ignoreCase = true) -> "1 week"
            billingPeriod.equals("P2W", ignoreCase = true) -> "2 weeks"
            billingPeriod.equals("P3W", ignoreCase = true) -> "3 weeks"
            billingPeriod.equals("P1M", ignoreCase = true) -> "1 month"
            billingPeriod.equals("P2M", ignoreCase = true) -> "2 months"
            billingPeriod.equals("P3M", ignoreCase = true) -> "3 months"
            billingPeriod.equals("P4M", ignoreCase = true) -> "4 months"
            billingPeriod.equals("P5M", ignoreCase = true) -> "5 months"
            billingPeriod.equals("P6M", ignoreCase = true) -> "6 months"
            billingPeriod.equals("P1Y", ignoreCase = true) -> "1 year"
            else -> parseIso8601Duration(billingPeriod) ?: billingPeriod
        }
    }

    /**
     * Formats billing period for the recurring label next to offer pricing.
     * Example: "P1W" → "week", "P1M" → "month"
     */
    private fun formatBillingPeriodForLabel(billingPeriod: String?): String? {
        if (billingPeriod.isNullOrBlank()) return null

        return when {
            billingPeriod.equals("P1W", ignoreCase = true) -> "week"
            billingPeriod.equals("P2W", ignoreCase = true) -> "2 weeks"
            billingPeriod.equals("P1M", ignoreCase = true) -> "month"
            billingPeriod.equals("P3M", ignoreCase = true) -> "3 months"
            billingPeriod.equals("P6M", ignoreCase = true) -> "6 months"
            billingPeriod.equals("P1Y", ignoreCase = true) -> "year"
            else -> {
                // Parse ISO 8601 duration format (P1M, P1Y, etc.)
                val normalized = parseIso8601Duration(billingPeriod)
                // Leading digits and spaces are dropped, so "4 week(s)" becomes "week(s)". When
                // parsing fails, "period" is used.
                normalized?.trimStart('1', '2', '3', '4', '5', '6', '7', '8', '9', ' ') ?: "period"
            }
        }
    }

    /**
     * Parses ISO 8601 duration format (e.g., "P1W", "P1M", "P1Y")
     * Returns a human-readable string or null if parsing fails
     */
    private fun parseIso8601Duration(period: String): String? {
        if (period.length < 2) return null

        // The first character must be the ISO 'P' designator, in either case.
        val unit = period[0].uppercaseChar()
        val value = period.substring(1)

        if (unit != 'P') return null

        return when {
            // Only the last letter is checked, and the text before it is used as is. For example,
            // "P10D" gives "10 day(s)".
            value.endsWith("W", ignoreCase = true) -> {
                val weeks = value.dropLast(1)
                "$weeks week(s)"
            }
            value.endsWith("M", ignoreCase = true) -> {
                val months = value.dropLast(1)
                "$months month(s)"
            }
            value.endsWith("Y", ignoreCase = true) -> {
                val years = value.dropLast(1)
                "$years year(s)"
            }
            value.endsWith("D", ignoreCase = true) -> {
                val days = value.dropLast(1)
                "$days day(s)"
            }
            else -> null
        }

    }
}
