/*
 * Wraps Google Play Billing for three subscription plans. Constructing an instance builds the
 * shared BillingClient kept in the companion object and connects it from a background coroutine.
 * Once setup reports OK, it checks owned subscriptions and queries product details, caching the
 * details in the companion and their first prices in preferences. The static launchPurchaseFlow
 * and verifySubPurchase use that shared client and cache, so a Billing instance must exist first;
 * until then they do nothing.
 */
package com.quabebex.phone.clone.data.transfer.file.share.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.quabebex.phone.clone.data.transfer.file.share.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Billing(private val context: Context) {
    private val prefUtil by lazy {
        PrefUtilss(context)
    }
    /**
     * Any exception from client setup is printed and swallowed, so construction does not fail.
     */
    init {
        try {
            initBilling()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    companion object {
        /**
         * Shared by all instances; each new Billing replaces it.
         */
        private var billingClient: BillingClient? = null
        /**
         * Null until the first product query returns; plan numbers index into it.
         */
        private var productsDetailsList: List<ProductDetails>? = null

        fun launchPurchaseFlow(plan: Int, activity: Activity) {
            try {
                productsDetailsList?.let {
                    Log.d("robindi", "launchPurchaseFlow: " + it)
                    // Uses the first offer of the chosen product. An out-of-range plan or a
                    // missing offer token throws, and the catch below turns that into a toast.
                    val offerToken = it[plan].subscriptionOfferDetails?.get(0)?.offerToken
                    val billingFlowParams =
                        BillingFlowParams.newBuilder().setProductDetailsParamsList(
                            listOf(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productsDetailsList?.get(plan)!!)
                                    .setOfferToken(offerToken!!).build()
                            ).toList()
                        ).build()
                    // Nothing launches while the client is null.
                    billingClient?.launchBillingFlow(
                        activity, billingFlowParams
                    )
                }
            }catch (e:java.lang.Exception){
                Log.d("robindi", "launchPurchaseFlow: " + e.localizedMessage)
                Toast.makeText(activity,"Something went wrong!",Toast.LENGTH_SHORT).show()
            }
        }
        /**
         * Asynchronously reads the user's subscription purchases and stores the premium flag and
         * product ID through PrefUtilss.
         */
        fun verifySubPurchase(context: Context) {
            val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
            billingClient?.queryPurchasesAsync(
                params.build()
            )
            {billingResult,list->
                val purchased = list.filter {
                    it.purchaseState == Purchase.PurchaseState.PURCHASED
                }
                val size=purchased.size
                if (size> 0) {
                    PrefUtilss.setPremium(context,true)
                    PrefUtilss.setPremiumString(purchased.get(0).products.get(0),context)
                } else {
                    // With no purchased subscription, both stored values are cleared.
                    PrefUtilss.setPremiumString("",context)
                    PrefUtilss.setPremium(context,false)
                }
            }
        }
    }
    private fun initBilling() {
        val purchasesUpdatedListener =
            PurchasesUpdatedListener { billingResult, purchases ->
                billingResult.responseCode
            }
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases()
            .setListener(purchasesUpdatedListener).build()

        // Runs in GlobalScope, so the connection attempt is not tied to any screen's lifecycle.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                establishConnection()
            }
        }
    }
    internal fun establishConnection() {
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Only an OK setup triggers the status check and product query; other codes leave
                // stored values unchanged.
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        verifySubPurchase(context)
                        showProducts()
                    }
                }
            }

            // This callback is empty, so a dropped connection is not re-established here.
            override fun onBillingServiceDisconnected() {

            }

        })
    }
    private fun showProducts() {
        // Product IDs come from string resources, and all three are queried as subscriptions.
        val productList = mutableListOf<QueryProductDetailsParams.Product>(
            QueryProductDetailsParams.Product.newBuilder().setProductId(context.getString(
                R.string.subscription))
                .setProductType(BillingClient.ProductType.SUBS)
                .build(),
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(context.getString(R.string.six))
                .setProductType(BillingClient.ProductType.SUBS)
                .build(),
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(context.getString(R.string.sub_yearly))
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )
        val queryParams = QueryProductDetailsParams.newBuilder().setProductList(productList)
        billingClient?.queryProductDetailsAsync(queryParams.build()) { billingResult, productsDetailsList ->
            Billing.productsDetailsList = productsDetailsList
            for (index in productsDetailsList.indices) {
                Log.d("robinnn", "showProducts: " + productsDetailsList.get(index))
                // Stores the formatted price of the first pricing phase of entries 0, 1 and 2
                // under key0, key1 and key2; a missing price is stored as the text null. The same
                // three values are rewritten on every loop pass.
                prefUtil.setString(
                    "key0", productsDetailsList!!.get(0).subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice.toString()
                )
                prefUtil.setString("key1",productsDetailsList!!.get(1).subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice.toString())
                prefUtil.setString("key2",productsDetailsList!!.get(2).subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice.toString())
            }
        }
    }
}
