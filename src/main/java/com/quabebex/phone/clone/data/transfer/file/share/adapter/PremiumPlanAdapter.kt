/*
 * Shows purchasable plans as selectable cards, each with a price and period suffix, an optional
 * struck-through original price and offer line, and a purchased or recommended flag. One selection
 * is kept in selectedPackageId, and each bind compares the card's productId with it to choose the
 * selected icon and background. Tapping an unselected card moves the selection, redraws the old
 * and new rows with notifyItemChanged, posts an analytics event and passes the product id to
 * onClick. Rows are matched by productId, so a plan whose other fields change is rebound in place
 * rather than replaced.
 */
package com.quabebex.phone.clone.data.transfer.file.share.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.databinding.PurchaseProductItemBinding
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.PremiumPlanModel
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener

/**
 * listOfPurchases holds the product ids already bought; null and empty are treated alike, as
 * nothing bought.
 */
class PremiumPlanAdapter(
    private val context: Context,
    private var listOfPurchases: ArrayList<String>?,
    private val onClick: (productIds: String) -> Unit,
) : ListAdapter<PremiumPlanModel, PremiumPlanAdapter.PremiumPlanAdapterHolder>(diffCallback) {

    class PremiumPlanAdapterHolder(val premiumLayoutBinding: PurchaseProductItemBinding) :
        RecyclerView.ViewHolder(premiumLayoutBinding.root)

    /**
     * Starts as "weekly", so the weekly card is drawn selected before any tap; if no plan has that
     * id, no card is selected.
     */
    var selectedPackageId = "weekly"
    /**
     * Records the adapter position of the last card tapped to a new selection.
     */
    var selectedPosition = 0

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<PremiumPlanModel>() {
            // Identity is the productId alone, so two entries with the same id count as one row.
            override fun areItemsTheSame(
                oldItem: PremiumPlanModel,
                newItem: PremiumPlanModel,
            ): Boolean = oldItem.productId == newItem.productId

            // Falls back on the model's own equals, so any field difference rebinds the row.
            override fun areContentsTheSame(
                oldItem: PremiumPlanModel,
                newItem: PremiumPlanModel,
            ): Boolean = oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PremiumPlanAdapterHolder {
        val premiumLayoutBinding = PurchaseProductItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PremiumPlanAdapterHolder(premiumLayoutBinding)
    }

    override fun onBindViewHolder(holder: PremiumPlanAdapterHolder, position: Int) {
        val productItem = getItem(position)
        bindView(holder, productItem, position)
    }

    private fun bindView(holder: PremiumPlanAdapterHolder, productItem: PremiumPlanModel, position: Int) {
        val productItemBinding = holder.premiumLayoutBinding


        // Builds "amount/suffix" for the periodic plans: a weekly priceAmount of "$4.99" becomes
        // "$4.99/" plus the week suffix string. Lifetime and unknown ids show the bare amount.
        productItemBinding.packagePrice.text = when (productItem.productId) {
            "weekly" -> "${productItem.priceAmount}/${context.getString(R.string.price_suffix_week)}"
            "yearly" -> "${productItem.priceAmount}/${context.getString(R.string.price_suffix_year)}"
            "lifetime" -> productItem.priceAmount
            "monthly" -> "${productItem.priceAmount}/${context.getString(R.string.price_suffix_month)}"
            else -> productItem.priceAmount
        }

        // Shows the offer badge, the original price and the after-offer line together, or hides
        // all three together.
        if (productItem.hasOffer) {
            productItemBinding.tvOfferBadge.visibility = View.VISIBLE
            productItemBinding.tvOriginalPrice.visibility = View.VISIBLE
            productItemBinding.tvOriginalPrice.text = productItem.originalPrice
            // OR adds strike-through and keeps the other paint flags; the no-offer branch hides
            // this view, so a flag left on a recycled view stays unseen.
            productItemBinding.tvOriginalPrice.paintFlags =
                productItemBinding.tvOriginalPrice.paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
            productItemBinding.tvAfterOffer.visibility = View.VISIBLE
            // Prefers duration plus price, then price alone, then the raw priceAfterOffer when
            // both descriptions are null or blank.
            productItemBinding.tvAfterOffer.text = when {
                !productItem.offerDurationDescription.isNullOrBlank() && !productItem.priceAfterOfferDescription.isNullOrBlank() -> {
                    context.getString(
                        R.string.offer_after_duration_price,
                        productItem.offerDurationDescription,
                        productItem.priceAfterOfferDescription,
                    )
                }

                !productItem.priceAfterOfferDescription.isNullOrBlank() -> {
                    context.getString(R.string.offer_then_price, productItem.priceAfterOfferDescription)
                }

                else -> productItem.priceAfterOffer
            }
        } else {
            productItemBinding.tvOfferBadge.visibility = View.GONE
            productItemBinding.tvOriginalPrice.visibility = View.GONE
            productItemBinding.tvAfterOffer.visibility = View.GONE
        }

        // Selection styling, the duration label and the purchase flags are applied on every bind,
        // because recycled views keep the previous row's state.
        updateLayout(productItemBinding, holder, productItem.productId == selectedPackageId)
        setPlanDetails(productItemBinding, productItem)
        handlePurchasedState(productItemBinding, productItem)

        // Does nothing when the card is already selected, so repeated taps neither redraw nor call
        // onClick again.
        val toggleClick = View.OnClickListener {
            if (selectedPackageId != productItem.productId) {
                val previousProductId = selectedPackageId
                selectedPackageId = productItem.productId
                selectedPosition = position
                // The old row is found by id in currentList. It is -1 when that id is not listed
                // (for example the initial "weekly" with no weekly plan), and the range check then
                // skips the redraw.
                val previousPosition = currentList.indexOfFirst { it.productId == previousProductId }
                if (previousPosition in 0 until itemCount) notifyItemChanged(previousPosition)
                // Skipped when it equals previousPosition, so one row is not notified twice.
                if (position in 0 until itemCount && position != previousPosition) {
                    notifyItemChanged(position)
                }
                FirebaseEventsHelper.postAnalytic("premium_plan_selected_${productItem.productId}")
                onClick(productItem.productId)
            }
        }

        // Both the root and mainLayout run the same toggle. The root also goes through
        // setAnalyticsClickListener with a per-product event name.
        holder.itemView.setOnClickListener(null)
        productItemBinding.mainLayout.setOnClickListener(null)
        holder.itemView.setAnalyticsClickListener("premium_plan_click_${productItem.productId}") { toggleClick.onClick(it) }
        productItemBinding.mainLayout.setOnClickListener(toggleClick)
    }

    /**
     * Sets the root's selected state, the check icon and the card border from one flag.
     */
    private fun updateLayout(binding: PurchaseProductItemBinding, holder: PremiumPlanAdapterHolder, isSelected: Boolean) {
        holder.itemView.isSelected = isSelected
        val iconRes = if (isSelected) R.drawable.ic_select else R.drawable.ic_unselect
        val bgRes = if (isSelected) R.drawable.rounded_white_border else R.drawable.rounded_white_border_grey

        binding.ivSelectionIcon.setImageResource(iconRes)
        binding.mainLayout.setBackgroundResource(bgRes)
    }

    /**
     * Unknown product ids show the plan's title in place of a localized period label.
     */
    private fun setPlanDetails(binding: PurchaseProductItemBinding, productItem: PremiumPlanModel) {
        when (productItem.productId) {
            "weekly" -> {
                binding.packageDuration.text = context.getString(R.string.per_week)
            }

            "yearly" -> {
                binding.packageDuration.text = context.getString(R.string.per_year)
            }

            "lifetime" -> {
                binding.packageDuration.text = context.getString(R.string.per_lifetime)
            }

            "monthly" -> {
                binding.packageDuration.text = context.getString(R.string.per_month)
            }

            else -> {
                binding.packageDuration.text = productItem.title
            }
        }
    }

    /**
     * With no purchases, only the "monthly" card shows the recommended flag. A bought plan shows
     * the purchased flag and hides the recommended one. Any other plan only hides the purchased
     * flag and leaves the recommended flag as it was.
     */
    private fun handlePurchasedState(binding: PurchaseProductItemBinding, productItem: PremiumPlanModel) {
        when {
            listOfPurchases.isNullOrEmpty() -> {
                binding.ivPurchasedFlag.visibility = View.INVISIBLE
                val shouldShowRecommended = productItem.productId == "monthly"
                binding.ivRecommendedFlag.visibility = if (shouldShowRecommended) View.VISIBLE else View.INVISIBLE
            }

            listOfPurchases!!.isNotEmpty() && listOfPurchases!!.contains(productItem.productId) -> {
                binding.ivRecommendedFlag.visibility = View.INVISIBLE
                binding.ivPurchasedFlag.visibility = View.VISIBLE
            }

            else -> {
                binding.ivPurchasedFlag.visibility = View.INVISIBLE
            }
        }
    }
}
