/*
 * Shows purchasable plans as selectable cards and reports the chosen plan's product id through
 * onClick. ListAdapter diffs each submitted list of PremiumPlanModel. onBindViewHolder maps the
 * known product ids to localized text, sets the offer, badge and purchased markers, and styles the
 * card by comparing the item with selectedPackageId. That field is the only mutable state: a tap
 * changes it, redraws the old and new rows, posts an analytics event and then calls onClick, in
 * that order.
 */
package com.quabebex.phone.clone.data.transfer.file.share.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.databinding.ItemPlanModernBinding
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.PremiumPlanModel
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener

class ModernPremiumPlanAdapter(
    private val context: Context,
    private val listOfPurchases: ArrayList<String>,
    private val onClick: (String) -> Unit
) : ListAdapter<PremiumPlanModel, ModernPremiumPlanAdapter.ViewHolder>(DiffCallback) {

    /**
     * Starts as "weekly", so a weekly plan is highlighted before any tap; if no item has this id,
     * no card is highlighted until the first tap.
     */
    private var selectedPackageId: String = "weekly"

    inner class ViewHolder(val binding: ItemPlanModernBinding) :
        RecyclerView.ViewHolder(binding.root)

    companion object {
        private val DiffCallback = object : DiffUtil.ItemCallback<PremiumPlanModel>() {
            override fun areItemsTheSame(
                oldItem: PremiumPlanModel,
                newItem: PremiumPlanModel
            ): Boolean {
                // productId is the row identity, so a new price for the same id updates that row
                // in place instead of removing it and inserting a new one.
                return oldItem.productId == newItem.productId
            }

            override fun areContentsTheSame(
                oldItem: PremiumPlanModel,
                newItem: PremiumPlanModel
            ): Boolean {
                // Any difference found by PremiumPlanModel's equals causes the row to be rebound.
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            ItemPlanModernBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        val isSelected = item.productId == selectedPackageId

        holder.binding.apply {
            // Only "weekly", "monthly", "yearly" and "lifetime" get localized period text; any
            // other id falls back to the model's own title, e.g. an id "trial" shows item.title.
            tvDuration.text =
                when (item.productId) {
                    "weekly" -> context.getString(R.string.per_week)
                    "monthly" -> context.getString(R.string.per_month)
                    "yearly" -> context.getString(R.string.per_year)
                    "lifetime" -> context.getString(R.string.per_lifetime)
                    else -> item.title
                }

            // Set description from string resources
            tvDescription.text =
                when (item.productId) {
                    "weekly" -> context.getString(R.string.plan_weekly_description)
                    "monthly" -> context.getString(R.string.plan_monthly_description)
                    "yearly" -> context.getString(R.string.plan_yearly_description)
                    "lifetime" -> context.getString(R.string.plan_lifetime_description)
                    else -> item.description
                }

            tvPrice.text = item.priceAmount

            // The offer branch shows the badge, the struck-through original price and the
            // after-offer line; the else branch hides all three.
            if (item.hasOffer) {
                tvOfferBadge.visibility = View.VISIBLE
                tvOriginalPrice.visibility = View.VISIBLE
                tvOriginalPrice.text = item.originalPrice
                // Or-ing keeps the view's existing paint flags and only adds the strikethrough.
                tvOriginalPrice.paintFlags =
                    tvOriginalPrice.paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG

                tvAfterOffer.visibility = View.VISIBLE
                // Picks the richest text available: duration plus later price, then later price
                // alone, then the raw priceAfterOffer. For example, a blank duration with a
                // non-blank price description takes the middle branch.
                tvAfterOffer.text = if (!item.offerDurationDescription.isNullOrBlank() && !item.priceAfterOfferDescription.isNullOrBlank()) {
                    context.getString(R.string.offer_after_duration_price, item.offerDurationDescription, item.priceAfterOfferDescription)
                } else if (!item.priceAfterOfferDescription.isNullOrBlank()) {
                    context.getString(R.string.offer_then_price, item.priceAfterOfferDescription)
                } else {
                    item.priceAfterOffer
                }
            } else {
                tvOfferBadge.visibility = View.GONE
                tvOriginalPrice.visibility = View.GONE
                tvAfterOffer.visibility = View.GONE
            }

            // "monthly" always gets the best-value badge. On any other plan the badge is hidden
            // only when there is no offer, so with an offer its visibility is left unchanged here.
            if (item.productId == "monthly") {
                tvBadge.visibility = View.VISIBLE
                tvBadge.text = context.getString(R.string.best_value)
            } else if (!item.hasOffer) {
                tvBadge.visibility = View.GONE
            }

            // Runs after the badge logic, so an owned plan shows the purchased flag and never a
            // badge.
            if (listOfPurchases.contains(item.productId)) {
                ivPurchasedFlag.visibility = View.VISIBLE
                tvBadge.visibility = View.GONE
            } else {
                ivPurchasedFlag.visibility = View.GONE
            }

            // Selection UI
            val strokeColor = if (isSelected) {
                ContextCompat.getColor(context, R.color.main)
            } else {
                ContextCompat.getColor(context, R.color.stroke_color)
            }
            cardLayout.strokeColor = strokeColor
            // A selected card gets a stroke of 4 instead of 2, together with the main color.
            cardLayout.strokeWidth = if (isSelected) 4 else 2

            ivSelection.setImageResource(if (isSelected) R.drawable.ic_select else R.drawable.ic_unselect)

            // A tap on the card that is already selected does nothing, so no duplicate events or
            // callbacks are sent.
            root.setAnalyticsClickListener("premium_plan_click_${item.productId}") {
                if (selectedPackageId != item.productId) {
                    // The old id is kept before it is overwritten, so its row can still be found
                    // and redrawn as unselected.
                    val oldId = selectedPackageId
                    selectedPackageId = item.productId

                    // Update previous selection
                    val oldIndex = currentList.indexOfFirst { it.productId == oldId }
                    // indexOfFirst returns -1 when the old id is not in the list, for example when
                    // the initial "weekly" is not offered, and then no old row is redrawn.
                    if (oldIndex != -1) notifyItemChanged(oldIndex)
                    
                    // Update current selection
                    notifyItemChanged(holder.adapterPosition)

                    // Fires only after both rows have been queued for redraw.
                    FirebaseEventsHelper.postAnalytic("premium_plan_selected_${item.productId}")
                    onClick(item.productId)
                }
            }
        }
    }
}
