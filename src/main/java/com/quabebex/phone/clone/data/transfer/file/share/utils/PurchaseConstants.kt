/*
 * One process-wide object holds the mutable purchase state, which starts as false, 1 or null,
 * along with product-id strings and the pieces of a subscriptions link.
 */
package com.quabebex.phone.clone.data.transfer.file.share.utils

object PurchaseConstants {

    var isBillingSetUp: Boolean = false

    var counter: Int = 1


    /**
     * The getter is renamed to getIsSubscribed so its JVM name does not clash with the
     * isSubscribed() function below.
     */
    @get:JvmName("getIsSubscribed")
    var isSubscribed = false
    fun isSubscribed() = isSubscribed
    var firstPackage: PremiumPlanModel? = null

    object PRODUCTS {
        const val WEEKLY = "weekly"
        const val MONTHLY = "monthly"
        const val YEARLY = "yearly"
        const val LIFETIME = "lifetime"
    }


    const val PLAY_STORE_SUB = "http://play.google.com/store/account/subscriptions"
    const val PACKAGE = "?package="
    const val SKU = "&sku="
}
