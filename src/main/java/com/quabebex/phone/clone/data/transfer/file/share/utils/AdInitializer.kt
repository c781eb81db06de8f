package com.quabebex.phone.clone.data.transfer.file.share.utils

import android.content.Context

object AdInitializer {
    
    /**
     * Checks if ads can be requested immediately.
     * This respects both user consent and subscription status.
     * 
     * @param context The context to use for consent checks
     * @return true if ads can be requested, false otherwise
     */
    fun canRequestAds(context: Context): Boolean {
        // Subscription is checked first, so a subscriber never reaches the consent check and never
        // gets ads, whatever consent says.
        return when {
            // Don't show ads if subscribed
            PurchaseConstants.isSubscribed() -> false
            
            // Check if consent is given and ads can be requested
            else -> ConsentManager.canRequestAds(context)
        }
    }
}
