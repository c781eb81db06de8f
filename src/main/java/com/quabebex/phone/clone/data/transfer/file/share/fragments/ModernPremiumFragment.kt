/*
 * Shows a paywall screen that lists subscription plans from BillingHelper and a horizontal strip
 * of Remote Config reviews that scrolls on its own. onViewCreated sets up reviews, plans and
 * listeners in that order. Plan models are built when the products flow emits, and every
 * isSubscribed emission then rebuilds the filtered plan adapter. The plan adapter's click callback
 * stores a product id in selectedPlan, which Continue passes to launchBillingFlow. Skip and system
 * back share handleSkipAction, and onDestroyView stops the review scroll runnable and clears the
 * binding.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.activitites.App
import com.quabebex.phone.clone.data.transfer.file.share.adapter.ModernPremiumPlanAdapter
import com.quabebex.phone.clone.data.transfer.file.share.adapter.ReviewAdapter
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentModernPremiumBinding
import com.quabebex.phone.clone.data.transfer.file.share.utils.AppReview
import com.quabebex.phone.clone.data.transfer.file.share.utils.BillingHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.Constants
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.PremiumPlanModel
import com.quabebex.phone.clone.data.transfer.file.share.utils.SubscriptionOfferParser
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateSafely
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateUpSafely
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.showSnackBar
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import org.json.JSONArray

@AndroidEntryPoint
class ModernPremiumFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every access goes through safe calls
     * and does nothing once the view is gone.
     */
    private var _binding: FragmentModernPremiumBinding? = null
    private lateinit var billingHelper: BillingHelper
    /**
     * Starts as "weekly", so Continue launches billing for that id even if the user never taps a
     * plan.
     */
    private var selectedPlan: String? = "weekly"
    private var adapter: ModernPremiumPlanAdapter? = null
    /**
     * Filled by setupSubscriptionRv and read only by filterAndUpdatePlans.
     */
    private var listForAdapter: ArrayList<PremiumPlanModel>? = null
    private var listOfPurchases: ArrayList<String>? = null
    private val TAG = "ModernPremium"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentModernPremiumBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseEventsHelper.postAnalytic("premium_scrn_crtd")

        // Both lists are recreated each time a view is created.
        listForAdapter = arrayListOf()
        listOfPurchases = arrayListOf()

        // Must be assigned before setupSubscriptionRv and setupListeners, which both read
        // billingHelper.
        billingHelper = (requireActivity().application as App).billingHelper

        setupReviews()
        setupSubscriptionRv()
        setupListeners()

        // Registered with viewLifecycleOwner, so it is removed with the view. System back takes
        // the same path as Skip, including its analytics event.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleSkipAction()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    private fun setupListeners() {
        _binding?.run {
            skip.setAnalyticsClickListener("premium_skip_click") {
                handleSkipAction()
            }

            btnContinue.setAnalyticsClickListener("premium_continue_click") {
                if (selectedPlan != null) {
                    // launchBillingFlow needs a live activity, so the click is dropped if the
                    // fragment is detached or the activity is finishing.
                    if (!isAdded || activity == null || requireActivity().isFinishing) return@setAnalyticsClickListener
                    billingHelper.launchBillingFlow(requireActivity(), selectedPlan!!)
                } else {
                    // Here it is the clicked view, which anchors the snackbar.
                    getString(R.string.please_select_a_plan).also(it::showSnackBar)
                }
            }
        }
    }

    private fun handleSkipAction() {
        FirebaseEventsHelper.postAnalytic("premium_skipped")
        // Coming from the splash there is nothing useful to pop back to, so the screen moves
        // forward to the dashboard instead.
        if (Constants.isFromSplash) {
            navigateSafely(R.id.action_modernPremiumFragment_to_dashboardFragment)
        } else {
            navigateUpSafely()
        }
    }

    // ===================== REVIEWS =====================

    private var reviewAdapter: ReviewAdapter? = null
    private var reviewAutoScrollStarted = false
    private var reviewScrollRunnable: Runnable? = null
    private val reviewScrollHandler = Handler(Looper.getMainLooper())

    private fun setupReviews() {
        // The value is expected to be a JSON array of review objects.
        val rawReviews = FirebaseRemoteConfig.getInstance()
            .getString("premium_reviews")
            .trim()

        // A blank value or a literal empty array hides the section without parsing.
        if (rawReviews.isBlank() || rawReviews == "[]") {
            _binding?.lyReviews?.isVisible = false
            return
        }

        val reviews = parseReviews(rawReviews)

        // Parsing can still give an empty list when every entry is filtered out or the JSON fails.
        if (reviews.isEmpty()) {
            _binding?.lyReviews?.isVisible = false
            return
        }

        _binding?.lyReviews?.isVisible = true

        reviewAdapter = ReviewAdapter()
        _binding?.rvReviews?.apply {
            layoutManager = LinearLayoutManager(
                requireContext(),
                RecyclerView.HORIZONTAL,
                false
            )
            adapter = reviewAdapter
            reviewAdapter?.submitList(reviews)
        }

        startReviewAutoScroll()
    }

    private fun parseReviews(jsonString: String): List<AppReview> {
        return try {
            val jsonArray = JSONArray(jsonString)
            val reviews = mutableListOf<AppReview>()

            for (i in 0 until jsonArray.length()) {
                val json = jsonArray.getJSONObject(i)

                val text = json.optString("text", "")
                val rating = json.optDouble("rating", 0.0)

                // Keeps only entries with non-blank text and a rating of at least 4.0. The negated
                // form also drops NaN, since every NaN comparison is false. For example, 3.9 or a
                // missing rating (0.0) is skipped, and 4.0 is kept.
                if (text.isBlank() || !(rating >= 4.0)) continue

                reviews.add(
                    AppReview(
                        name = json.optString("name", "User"),
                        source = json.optString("source", "Google Play"),
                        rating = rating,
                        text = text
                    )
                )
            }

            // The sort is stable, so reviews with equal ratings keep their JSON order.
            reviews.sortedByDescending { it.rating }
        } catch (e: Exception) {
            Log.e(TAG, "Review parse failed", e)
            emptyList()
        }
    }

    private fun startReviewAutoScroll() {
        // Stops a second self-reposting chain from starting. onDestroyView resets the flag.
        if (reviewAutoScrollStarted) return
        val rv = _binding?.rvReviews ?: return
        reviewScrollRunnable = object : Runnable {
            override fun run() {
                // At the right end the list jumps back to the start; otherwise it moves 4 px. At
                // 25 ms per tick that is about 160 px per second.
                if (!rv.canScrollHorizontally(1)) {
                    rv.scrollToPosition(0)
                } else {
                    rv.scrollBy(REVIEW_SCROLL_STEP_PX, 0)
                }
                // Reposts itself, so it keeps running until onDestroyView removes it.
                reviewScrollHandler.postDelayed(this, REVIEW_SCROLL_INTERVAL_MS)
            }
        }

        reviewAutoScrollStarted = true
        // The first tick comes 800 ms after setup.
        reviewScrollHandler.postDelayed(
            reviewScrollRunnable!!,
            800
        )
    }

    private fun setupSubscriptionRv() {
        lifecycleScope.launch {
            billingHelper.products.collect { products ->
                if (products.isEmpty()) return@collect
                products.forEach { productDetails ->
                    val offerInfo = SubscriptionOfferParser.parse(productDetails)
                    val model = PremiumPlanModel(
                        productId = productDetails.productId,
                        priceAmount = offerInfo.offerPrice,
                        title = productDetails.title,
                        description = productDetails.description,
                        hasOffer = offerInfo.hasOffer,
                        offerPrice = if (offerInfo.hasOffer) offerInfo.offerPrice else null,
                        originalPrice = if (offerInfo.hasOffer) offerInfo.originalPrice else null,
                        offerDurationDescription = offerInfo.offerDurationDescription,
                        priceAfterOffer = if (offerInfo.hasOffer) offerInfo.priceAfterOffer else null,
                        priceAfterOfferDescription = if (offerInfo.hasOffer) offerInfo.priceAfterOfferDescription else null
                    )
                    // Models are added to the existing list, which is not cleared between
                    // emissions.
                    listForAdapter?.add(model)
                }
                // Each non-empty emission calls updateAdapterWithPurchases, which starts
                // collecting isSubscribed in a new coroutine.
                updateAdapterWithPurchases()
            }
        }
    }

    fun updateAdapterWithPurchases() {
        lifecycleScope.launch {
            // The emitted value is ignored; any change just triggers a re-filter and rebuild.
            billingHelper.isSubscribed.collect {
                filterAndUpdatePlans()
            }
        }
    }

    private fun filterAndUpdatePlans() {
        // shouldShowAll skips the per-id flags; otherwise only the four known ids can pass. For
        // example, with only shouldShowYearly true, just the "yearly" model remains.
        val filteredList = listForAdapter?.filter { model ->
            if (Constants.shouldShowAll) true
            else when (model.productId) {
                "weekly" -> Constants.shouldShowWeekly
                "monthly" -> Constants.shouldShowMonthly
                "yearly" -> Constants.shouldShowYearly
                "lifetime" -> Constants.shouldShowLifetime
                else -> false
            }
        } ?: return

        // A new adapter is built on every call. Its click callback is the only place that changes
        // selectedPlan.
        adapter = ModernPremiumPlanAdapter(
            requireContext(),
            listOfPurchases ?: arrayListOf(),
            onClick = {
                selectedPlan = it
            }
        )
        _binding?.rvPlans?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // The qualified this is needed because inside apply, adapter refers to the
            // RecyclerView's own property.
            adapter = this@ModernPremiumFragment.adapter
        }
        adapter?.submitList(filteredList)
    }

    override fun onDestroyView() {
        // Removing the pending runnable keeps it from scrolling a RecyclerView whose view is
        // destroyed. Resetting the flag lets a recreated view start scrolling again.
        reviewScrollRunnable?.let {
            reviewScrollHandler.removeCallbacks(it)
        }
        reviewAutoScrollStarted = false
        _binding = null
        super.onDestroyView()
    }

    private companion object {
        /**
         * Together these give a 4 px step every 25 ms.
         */
        private const val REVIEW_SCROLL_INTERVAL_MS = 25L // smaller = faster
        private const val REVIEW_SCROLL_STEP_PX = 4
    }

}
