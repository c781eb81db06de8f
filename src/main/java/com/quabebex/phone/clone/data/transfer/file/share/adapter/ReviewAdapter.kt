/*
 * Lists user reviews in a RecyclerView, binding each row's name, source, text and star rating
 * through a view holder. Rows are diffed by identity or by a matching name, text and rating.
 */
package com.quabebex.phone.clone.data.transfer.file.share.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quabebex.phone.clone.data.transfer.file.share.databinding.ItemReviewBinding
import com.quabebex.phone.clone.data.transfer.file.share.utils.AppReview

class ReviewAdapter : ListAdapter<AppReview, ReviewAdapter.ReviewViewHolder>(ReviewDiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewViewHolder {
        val binding = ItemReviewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ReviewViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ReviewViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class ReviewViewHolder(private val binding: ItemReviewBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(review: AppReview) {
            binding.tvReviewName.text = review.name
            binding.tvReviewSource.text = review.source
            // Clamps the rating to the bar's range: 7 shows as 5 stars and -1 as 0.
            binding.ratingReview.rating = review.rating.toFloat().coerceIn(0f, 5f)
            binding.tvReviewText.text = review.text
            // The star tint is a fixed ARGB colour literal, applied on every bind.
            binding.ratingReview.progressTintList = ColorStateList.valueOf(
                0xFFF7931E.toInt(),
            )
        }
    }

    private object ReviewDiffCallback : DiffUtil.ItemCallback<AppReview>() {
        /**
         * Entries are treated as the same row when they are the same instance, or when name, text
         * and rating all match; source is not compared.
         */
        override fun areItemsTheSame(oldItem: AppReview, newItem: AppReview): Boolean = oldItem === newItem ||
            (oldItem.name == newItem.name && oldItem.text == newItem.text && oldItem.rating == newItem.rating)

        override fun areContentsTheSame(oldItem: AppReview, newItem: AppReview): Boolean = oldItem == newItem
    }
}
