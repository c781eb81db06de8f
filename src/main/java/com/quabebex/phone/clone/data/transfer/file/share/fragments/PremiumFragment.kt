/*
 * Shows a subscription paywall: it lists plans from the app-wide BillingHelper, lets the user pick
 * one, and on Continue either starts a billing flow or, when already subscribed, opens the Play
 * Store subscription page. Plans arrive through the helper's products flow and are turned into
 * PremiumPlanModel entries by SubscriptionOfferParser. They are then trimmed by Constants flags
 * and passed to setupAdapter, which waits on the isSubscribed flow before building the list in
 * setUpRV. A separate strip of user reviews, read as JSON from Remote Config, auto-scrolls
 * sideways through a main-thread Handler. Skip and back both log analytics, then either go to the
 * dashboard when opened from splash or pop back.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.activitites.App
import com.quabebex.phone.clone.data.transfer.file.share.adapter.PremiumPlanAdapter
import com.quabebex.phone.clone.data.transfer.file.share.adapter.ReviewAdapter
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentPremiumBinding
import com.quabebex.phone.clone.data.transfer.file.share.utils.AppReview
import com.quabebex.phone.clone.data.transfer.file.share.utils.BillingHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.Constants
import com.quabebex.phone.clone.data.transfer.file.share.utils.PremiumPlanModel
import com.quabebex.phone.clone.data.transfer.file.share.utils.PurchaseConstants
import com.quabebex.phone.clone.data.transfer.file.share.utils.SubscriptionOfferParser
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateSafely
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateUpSafely
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.showSnackBar
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import org.json.JSONArray

@AndroidEntryPoint
class PremiumFragment : Hilt_PremiumFragment() {
    private val TAG = "FragmentPurchase"
    private var adapter: PremiumPlanAdapter? = null
    /**
     * Assigned in onViewCreated before setupUi and setupSubscriptionRv run, and the Continue
     * handler and flow collectors rely on it being set by then.
     */
    private lateinit var billingHelper: BillingHelper
    /**
     * Rebuilt by the products collector and trimmed in place by filterPlansByRemoteConfig, and
     * this same instance is submitted to the plan adapter; it is null after onDestroyView, so
     * readers bail out through their null checks.
     */
    internal var listForAdapter: ArrayList<PremiumPlanModel>? = null
    /**
     * Handed to PremiumPlanAdapter as its purchases list; nothing in this class adds entries, so
     * it reaches the adapter empty.
     */
    private var listOfPurchases: ArrayList<String>? = null
    internal var _binding: FragmentPremiumBinding? = null

    /**
     * Product id of the chosen plan. It starts as "weekly" so Continue works before any tap, is
     * replaced by the adapter's selection callback, and moves to the first remaining plan when
     * filtering removes it.
     */
    private var selectedPlan: String? = "weekly"

    // Reviews
    private var reviewAdapter: ReviewAdapter? = null
    /**
     * Bound to the main looper so every scroll tick touches the RecyclerView on the UI thread.
     */
    internal val reviewScrollHandler = Handler(Looper.getMainLooper())
    private var reviewScrollRunnable: Runnable? = null
    /**
     * Prevents a second runnable chain; reset by stopReviewAutoScroll and by a tick that finds the
     * binding gone.
     */
    internal var reviewAutoScrollStarted = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentPremiumBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Log.d(TAG, "=== PARAM DIAGNOSTIC ===")
        Log.d(TAG, "Original Params: ${view.layoutParams?.width} x ${view.layoutParams?.height}")
        
        // Forces the root to fill its parent both ways: with no params a new MATCH_PARENT pair is
        // attached, otherwise the existing params are edited and a layout pass is requested so the
        // new size takes effect.
        if (view.layoutParams == null) {
            view.layoutParams = android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
            )
        } else {
            view.layoutParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT
            view.layoutParams.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT
            view.requestLayout()
        }
        
        
        
        com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper.initializeFirebaseAnalytics(requireActivity())
        com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper.postAnalytic("premium_scrn_crtd")

        // Resets the shared counter to 1 each time this screen's view is created.
        com.quabebex.phone.clone.data.transfer.file.share.utils.PurchaseConstants.counter = 1

        listForAdapter = ArrayList()
        listOfPurchases = ArrayList()

        // LinkMovementMethod makes links inside the privacy text tappable.
        _binding?.privacyPolicy?.movementMethod = android.text.method.LinkMovementMethod.getInstance()

        // Opened from splash, Skip moves forward to the dashboard; otherwise it pops back. The
        // back callback below repeats the same branch.
        _binding?.skip?.setAnalyticsClickListener("premium_skip_click") {
            com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper.postAnalytic("premium_skipped")

            if (com.quabebex.phone.clone.data.transfer.file.share.utils.Constants.isFromSplash) {
                navigateSafely(R.id.action_premiumFragment_to_dashboardFragment)
            } else {
                navigateUpSafely()
            }
        }

        // Must run before setupUi and setupSubscriptionRv, which both use billingHelper.
        billingHelper = (requireActivity().application as App).billingHelper
        listForAdapter = ArrayList()
        listOfPurchases = ArrayList()
        setupUi()
        setupReviews()
        setupSubscriptionRv()

        // Registered with viewLifecycleOwner so it is removed with the view; it is enabled from
        // the start, so it takes every back press while the view exists.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper.postAnalytic("premium_skipped")
                    if (com.quabebex.phone.clone.data.transfer.file.share.utils.Constants.isFromSplash) {
                        navigateSafely(R.id.action_premiumFragment_to_dashboardFragment)
                    } else {
                        navigateUpSafely()
                    }
                }
            }
        )
    }

    private fun setupReviews() {
        // Starts hidden, so the section appears only when at least one review survives parsing;
        // blank config or "[]" ends here.
        _binding?.lyReviews?.visibility = View.GONE
        val remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance()
        val reviewsJson = remoteConfig.getString("premium_reviews")
            .trim()

        if (reviewsJson.isBlank() || reviewsJson == "[]") return

        val reviews = parseAndFilterReviews(reviewsJson)
        if (reviews.isEmpty()) return

        _binding?.lyReviews?.visibility = View.VISIBLE
        reviewAdapter = ReviewAdapter()
        _binding?.rvReviews?.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = reviewAdapter
            reviewAdapter?.submitList(reviews)
        }
        startReviewAutoScroll()
    }

    private fun startReviewAutoScroll() {
        // Returns early when already running, when there is no view, or when there are no reviews.
        if (reviewAutoScrollStarted) return
        val rv = _binding?.rvReviews ?: return
        val adapter = reviewAdapter ?: return

        if (adapter.itemCount == 0) return

        // Posting waits for layout, so canScrollHorizontally sees measured content; if all cards
        // already fit, nothing starts and the flag stays false.
        rv.post {
            if (!rv.canScrollHorizontally(1)) {
                return@post
            }
            reviewAutoScrollStarted = true

            // Each tick moves 4 px right every 25 ms, about 160 px a second. At the end it jumps
            // back to position 0, then reschedules itself until stopped or the binding is null.
            reviewScrollRunnable = object : Runnable {
                override fun run() {
                    val binding = _binding ?: run {
                        reviewAutoScrollStarted = false
                        return
                    }
                    if (!binding.rvReviews.canScrollHorizontally(1)) {
                        binding.rvReviews.scrollToPosition(0)
                    } else {
                        binding.rvReviews.scrollBy(REVIEW_SCROLL_STEP_PX, 0)
                    }
                    reviewScrollHandler.postDelayed(this, REVIEW_SCROLL_INTERVAL_MS)
                }
            }
            // The first tick waits 800 ms after the check.
            reviewScrollHandler.postDelayed(reviewScrollRunnable!!, 800L)
        }
    }

    private fun stopReviewAutoScroll() {
        // Dropping the pending tick and clearing the flag lets startReviewAutoScroll start a fresh
        // chain later.
        reviewScrollRunnable?.let { reviewScrollHandler.removeCallbacks(it) }
        reviewScrollRunnable = null
        reviewAutoScrollStarted = false
    }

    /**
     * Parses the premium_reviews JSON from Remote Config, keeps only reviews
     * with rating >= 4.0, and returns them sorted from highest to lowest rating.
     */
    private fun parseAndFilterReviews(jsonString: String): List<AppReview> {
        // A non-array string or a non-object element makes JSONArray or getJSONObject throw, which
        // empties the whole result rather than skipping just that entry.
        return try {
            val jsonArray = JSONArray(jsonString)
            val result = mutableListOf<AppReview>()

            for (i in 0 until jsonArray.length()) {
                // With MAX_PREMIUM_REVIEWS at Integer.MAX_VALUE, this check never stops a real
                // array early.
                if (result.size >= MAX_PREMIUM_REVIEWS) break
                val obj = jsonArray.getJSONObject(i)
                // Blank names become "User", a missing source defaults to "Google Play", and a
                // missing rating is 0.0, which the filter below rejects.
                // {"rating":3.5,"text":"ok"} is skipped, while {"rating":4.5,"text":"Great"} is
                // kept as "User".
                val name = obj.optString("name", "").ifBlank { "User" }
                val source = obj.optString("source", "Google Play")
                val rating = obj.optDouble("rating", 0.0)
                val text = obj.optString("text", "")

                // Guarantee: only 4+ star reviews are shown
                if (text.isBlank() || rating < 4.0) continue

                result.add(AppReview(name, source, rating, text))
            }

            // Sort highest → lowest rating
            result.sortedByDescending { it.rating }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to parse premium_reviews JSON", e)
            emptyList()
        }
    }

    /**
     * Continue calls this instead of billing when already subscribed. A device with no handler for
     * the ACTION_VIEW link throws here, and the exception is caught and printed.
     */
    private fun unsubscribeSubscription(sku: String) {
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(
                "http://play.google.com/store/account/subscriptions?package=${activity?.packageName}&sku=$sku"
            )
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupSubscriptionRv() {
        // Collect products from helper
        lifecycleScope.launch {
            // The collector re-runs on every emission: it clears the list, maps each product,
            // filters, picks firstPackage and rebuilds the adapter. An empty emission leaves the
            // current list as it is.
            billingHelper.products.collect { productsList ->
                if (productsList.isEmpty()) {
                    return@collect
                }
                listForAdapter?.clear()

                for (product in productsList) {
                    val parsed = SubscriptionOfferParser.parse(product)
                    // The second argument is parsed.offerPrice whatever hasOffer is, while the
                    // named offer fields are filled only when hasOffer is true and are null
                    // otherwise.
                    val newObj = PremiumPlanModel(
                        product.productId,
                        parsed.offerPrice,
                        product.title,
                        product.description,
                        hasOffer = parsed.hasOffer,
                        offerPrice = if (parsed.hasOffer) parsed.offerPrice else null,
                        originalPrice = if (parsed.hasOffer) parsed.originalPrice else null,
                        offerDurationDescription = parsed.offerDurationDescription,
                        priceAfterOffer = if (parsed.hasOffer) parsed.priceAfterOffer else null,
                        priceAfterOfferDescription = if (parsed.hasOffer) parsed.priceAfterOfferDescription else null
                    )
                    listForAdapter?.add(newObj)
                }

                // Remove plans disabled in Remote Config.
                filterPlansByRemoteConfig()

                // Set default selected item
                val defaultPackage = listForAdapter?.find { it.productId == "weekly" }
                // Weekly becomes firstPackage when it survives the filter, else the first
                // remaining plan does; with an empty list none is set, but setupAdapter still
                // runs.
                if (defaultPackage != null) {
                    com.quabebex.phone.clone.data.transfer.file.share.utils.PurchaseConstants.firstPackage = (
                        defaultPackage
                    )
                    setupAdapter()
                } else {
                    listForAdapter?.firstOrNull()?.let {
                        com.quabebex.phone.clone.data.transfer.file.share.utils.PurchaseConstants.firstPackage = (
                            it
                        )
                    }
                    setupAdapter()
                }
            }
        }
    }

    /**
     * When shouldShowAll is set nothing is removed. Otherwise only the four known ids can stay,
     * each gated by its own flag, and any other id is dropped.
     */
    internal fun filterPlansByRemoteConfig() {
        val plans = listForAdapter ?: return
        if (com.quabebex.phone.clone.data.transfer.file.share.utils.Constants.shouldShowAll) {
            return
        }
        val filtered = plans.filter { plan ->
            when (plan.productId) {
                "weekly" -> com.quabebex.phone.clone.data.transfer.file.share.utils.Constants.shouldShowWeekly
                "monthly" -> com.quabebex.phone.clone.data.transfer.file.share.utils.Constants.shouldShowMonthly
                "yearly" -> com.quabebex.phone.clone.data.transfer.file.share.utils.Constants.shouldShowYearly
                "lifetime" -> com.quabebex.phone.clone.data.transfer.file.share.utils.Constants.shouldShowLifetime
                else -> false
            }
        }
        // Filtering in place keeps the same ArrayList instance the adapter receives.
        plans.clear()
        plans.addAll(filtered)

        val availableIds = filtered.map { it.productId }
        // For example, with weekly off, yearly and lifetime on, and selectedPlan "weekly", the
        // list becomes [yearly, lifetime] and selectedPlan becomes "yearly". If nothing survives,
        // selectedPlan keeps its old value.
        if (selectedPlan != null && selectedPlan !in availableIds && filtered.isNotEmpty()) {
            selectedPlan = filtered.first().productId
        }
    }

    internal fun setupAdapter() {
        // Each call starts another isSubscribed collector; each emission stores the flag in
        // PurchaseConstants, resets the button label and rebuilds the list through setUpRV.
        lifecycleScope.launch {
            billingHelper.isSubscribed.collect { isSubscribed ->
                PurchaseConstants.isSubscribed = isSubscribed
                _binding?.tvContinue?.text = getString(R.string.continue_button)
                setUpRV()
            }
        }
    }

    /**
     * Re-centres the plan list on any content change; registered in setUpRV and unregistered in
     * onDestroyView.
     */
    private val planListDataObserver = object : androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            centerPlanListWhenFewItems()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            centerPlanListWhenFewItems()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            centerPlanListWhenFewItems()
        }
    }

    private fun centerPlanListWhenFewItems() {
        val rv = _binding?.rvPlan ?: return
        // Posting first and then waiting for pre-draw means height and scroll range come from a
        // finished layout; the listener removes itself, so it runs once per call.
        rv.post {
            // Need a second layout pass: do padding after the list has been measured
            rv.viewTreeObserver.addOnPreDrawListener(
                object : android.view.ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        rv.viewTreeObserver.removeOnPreDrawListener(this)
                        val h = rv.height
                        if (h <= 0) return true
                        val range = rv.computeVerticalScrollRange()

                        // For example, with h=1000 and content range=400 the padding is 300 at top
                        // and bottom, which centres the list. A range of 0 or at least h gives 0,
                        // clearing earlier padding.
                        val pad = if (range in 1..<h) (h - range) / 2 else 0
                        rv.setPadding(rv.paddingLeft, pad, rv.paddingRight, pad)
                        // Returning true lets the frame draw, including the early return when the
                        // height is not yet known.
                        return true
                    }
                }
            )
        }
    }

    internal fun setUpRV() {
        val binding = _binding ?: return
        val plans = listForAdapter ?: return
        Log.d(TAG, "Setting up RV with ${plans.size} items")
        // A fresh adapter is built on each call; its callback receives a product id, stores it as
        // the selection and resets the button label.
        adapter = PremiumPlanAdapter(
            requireContext(),
            listOfPurchases ?: arrayListOf<String>()
        ) { selectedModel ->
            selectedPlan = selectedModel
            _binding?.tvContinue?.text = getString(R.string.continue_button)
            Log.d(TAG, "Selected plan: $selectedPlan")
        }

        binding.rvPlan.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            // Disabling nested scrolling stops the list from taking part in nested scroll with its
            // parent.
            isNestedScrollingEnabled = false
            adapter = this@PremiumFragment.adapter
        }
        // The observer is registered before submitList so the insertion also triggers centring;
        // the direct call below covers a list whose content does not change.
        this.adapter?.registerAdapterDataObserver(planListDataObserver)
        this.adapter?.submitList(plans)
        centerPlanListWhenFewItems()
    }

    private fun setupUi() {
        _binding?.let { binding ->
            binding.btnContinue.setAnalyticsClickListener("premium_continue_click") {
                // A null selection only shows the snackbar. Otherwise, with the fragment attached
                // and the activity alive, an unsubscribed user starts billing for the chosen id
                // and a subscribed user is sent to the Play page. An id outside the four matches
                // no branch and does nothing.
                if (selectedPlan != null) {
                    if (!isAdded || activity == null) return@setAnalyticsClickListener
                    if (requireActivity().isFinishing || requireActivity().isDestroyed) return@setAnalyticsClickListener

                    when (selectedPlan) {
                        "weekly" -> if (!PurchaseConstants.isSubscribed) {
                            billingHelper.launchBillingFlow(
                                requireActivity(),
                                "weekly"
                            )
                        } else {
                            unsubscribeSubscription("weekly")
                        }

                        "yearly" -> if (!PurchaseConstants.isSubscribed) {
                            billingHelper.launchBillingFlow(
                                requireActivity(),
                                "yearly"
                            )
                        } else {
                            unsubscribeSubscription("yearly")
                        }

                        "lifetime" -> if (!PurchaseConstants.isSubscribed) {
                            billingHelper.launchBillingFlow(
                                requireActivity(),
                                "lifetime"
                            )
                        } else {
                            unsubscribeSubscription("lifetime")
                        }
                        "monthly" -> if (!PurchaseConstants.isSubscribed) {
                            billingHelper.launchBillingFlow(
                                requireActivity(),
                                "monthly"
                            )
                        } else {
                            unsubscribeSubscription("monthly")
                        }
                    }
                } else {
                    it.showSnackBar(getString(R.string.please_select_a_plan))
                }
            }
        }
    }

    companion object {
        private const val REVIEW_SCROLL_INTERVAL_MS = 25L
        private const val REVIEW_SCROLL_STEP_PX = 4
        /**
         * Integer.MAX_VALUE leaves the review count effectively uncapped.
         */
        private const val MAX_PREMIUM_REVIEWS = Integer.MAX_VALUE
    }

    override fun onDestroyView() {
        // The scroller stops first so no tick runs against a dying view, and the observer is
        // unregistered before the adapter reference is dropped.
        stopReviewAutoScroll()
        adapter?.unregisterAdapterDataObserver(planListDataObserver)
        adapter = null
        reviewAdapter = null
        // Clearing isFromSplash sends later Skip and back presses down the pop-back path unless
        // something sets it again.
        Constants.isFromSplash = false
        listForAdapter = null
        listOfPurchases = null
        super.onDestroyView()
    }
}
