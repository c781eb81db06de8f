/*
 * Shows per-ad-unit call statistics in a RecyclerView list. Callers pass a list to updateData,
 * ListAdapter diffs it against the current list, and ViewHolder.bind fills each visible row from
 * one AdCallData. Rows are matched by ad unit id and ad type together, so a changed counter
 * rebinds the existing row instead of inserting a new one.
 */
package com.quabebex.phone.clone.data.transfer.file.share.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quabebex.phone.clone.data.transfer.file.share.databinding.ItemAdCallTrackingBinding
import com.quabebex.phone.clone.data.transfer.file.share.newAds.AdCallData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AdCallTrackingAdapter : ListAdapter<AdCallData, AdCallTrackingAdapter.ViewHolder>(DiffCallback) {

    /**
     * One formatter is shared by all holders; it prints only the time of day, so entries older
     * than a day show no date.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

    companion object {
        private val DiffCallback = object : DiffUtil.ItemCallback<AdCallData>() {
            override fun areItemsTheSame(oldItem: AdCallData, newItem: AdCallData): Boolean {
                // Identity is the pair, so one unit id with two ad types gives two separate rows.
                return oldItem.adUnitId == newItem.adUnitId && oldItem.adType == newItem.adType
            }

            override fun areContentsTheSame(oldItem: AdCallData, newItem: AdCallData): Boolean {
                // Relies on AdCallData equality; any difference it reports rebinds the row.
                return oldItem == newItem
            }
        }
    }

    fun updateData(newData: List<AdCallData>) {
        submitList(newData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemAdCallTrackingBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(
        val binding: ItemAdCallTrackingBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(data: AdCallData) {
            binding.tvAdType.text = data.adType
            binding.tvAdUnitId.text = data.adUnitId
            
            // Load calls
            binding.tvLoadCalls.text = data.loadCalls.toString()
            binding.tvLoadStats.text = "✓${data.loadSuccessCount} ✗${data.loadFailedCount}"
            
            // Show calls
            binding.tvShowCalls.text = data.showCalls.toString()
            binding.tvShowStats.text = "✓${data.showSuccessCount} ✗${data.showFailedCount}"
            
            // Last activity
            val lastLoad = if (data.lastLoadTime > 0) formatTimeAgo(data.lastLoadTime) else "Never"
            val lastShow = if (data.lastShowTime > 0) formatTimeAgo(data.lastShowTime) else "Never"
            binding.tvLastActivity.text = "Last load: $lastLoad | Last show: $lastShow"
        }

        private fun formatTimeAgo(timestamp: Long): String {
            val diff = System.currentTimeMillis() - timestamp
            return when {
                // A timestamp in the future gives a negative diff and also lands here.
                diff < 60 * 1000 -> "Just now"
                // Integer division truncates, for example a diff of 150000 ms gives 150000 / 60000
                // = 2 min ago.
                diff < 60 * 60 * 1000 -> "${diff / (60 * 1000)} min ago"
                diff < 24 * 60 * 60 * 1000 -> "${diff / (60 * 60 * 1000)}h ago"
                else -> timeFormat.format(Date(timestamp))
            }
        }
    }
}
