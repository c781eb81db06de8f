package com.quabebex.phone.clone.data.transfer.file.share.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Play Billing wrapper shared through App.billingHelper. isSubscribed starts false and turns true
 * only when Play reports a purchased plan.
 */
class BillingHelper private constructor(context: Context) : PurchasesUpdatedListener {

    private val _isSubscribed = MutableStateFlow(false)
    val isSubscribed: StateFlow<Boolean> = _isSubscribed

    private val _products = MutableStateFlow<List<ProductDetails>>(emptyList())
    val products: StateFlow<List<ProductDetails>> = _products

    private val subsIds = listOf(
        PurchaseConstants.PRODUCTS.WEEKLY,
        PurchaseConstants.PRODUCTS.MONTHLY,
        PurchaseConstants.PRODUCTS.YEARLY
    )
    private val inAppIds = listOf(PurchaseConstants.PRODUCTS.LIFETIME)

    private val billingClient: BillingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    init {
        startConnection()
    }

    companion object {
        private const val TAG = "BillingHelper"

        @Volatile
        private var instance: BillingHelper? = null

        fun getInstance(context: Context): BillingHelper =
            instance ?: synchronized(this) {
                instance ?: BillingHelper(context.applicationContext).also { instance = it }
            }
    }

    private fun startConnection() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    queryProducts()
                    queryPurchases()
                } else {
                    Log.d(TAG, "Billing setup failed: ${billingResult.debugMessage}")
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.d(TAG, "Billing service disconnected")
            }
        })
    }

    // One query per product type: Play does not accept mixed types in one request.
    private fun queryProducts() {
        queryProductDetails(subsIds, BillingClient.ProductType.SUBS) { subs ->
            queryProductDetails(inAppIds, BillingClient.ProductType.INAPP) { inApp ->
                _products.value = subs + inApp
            }
        }
    }

    private fun queryProductDetails(
        ids: List<String>,
        type: String,
        onResult: (List<ProductDetails>) -> Unit
    ) {
        val productList = ids.map {
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it)
                .setProductType(type)
                .build()
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(productList).build()
        billingClient.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                onResult(productDetailsList)
            } else {
                onResult(emptyList())
            }
        }
    }

    /**
     * Reads the owned subscriptions and in-app products and sets PurchaseConstants.isSubscribed
     * from them.
     */
    fun queryPurchases() {
        if (!billingClient.isReady) {
            startConnection()
            return
        }
        queryOwned(BillingClient.ProductType.SUBS) { subs ->
            queryOwned(BillingClient.ProductType.INAPP) { inApp ->
                handlePurchases(subs + inApp)
            }
        }
    }

    private fun queryOwned(type: String, onResult: (List<Purchase>) -> Unit) {
        val params = QueryPurchasesParams.newBuilder().setProductType(type).build()
        billingClient.queryPurchasesAsync(params) { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                onResult(purchases)
            } else {
                onResult(emptyList())
            }
        }
    }

    private fun handlePurchases(purchases: List<Purchase>) {
        val owned = purchases.filter { purchase ->
            purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                    purchase.products.any { it in subsIds || it in inAppIds }
        }
        owned.filter { !it.isAcknowledged }.forEach { acknowledge(it) }
        val subscribed = owned.isNotEmpty()
        PurchaseConstants.isSubscribed = subscribed
        _isSubscribed.value = subscribed
    }

    private fun acknowledge(purchase: Purchase) {
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        billingClient.acknowledgePurchase(params) { billingResult ->
            Log.d(TAG, "Acknowledge result: ${billingResult.responseCode}")
        }
    }

    /**
     * Starts the purchase of productId. Subscriptions use the product's first offer token.
     * Nothing happens while the product details have not been loaded.
     */
    fun launchBillingFlow(activity: Activity, productId: String) {
        val productDetails = _products.value.firstOrNull { it.productId == productId }
        if (productDetails == null) {
            Log.d(TAG, "Product not loaded: $productId")
            return
        }
        val detailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)
        productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken?.let {
            detailsParams.setOfferToken(it)
        }
        val flowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(detailsParams.build()))
            .build()
        billingClient.launchBillingFlow(activity, flowParams)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            queryPurchases()
        } else {
            Log.d(TAG, "Purchase not completed: ${billingResult.responseCode}")
        }
    }
}
