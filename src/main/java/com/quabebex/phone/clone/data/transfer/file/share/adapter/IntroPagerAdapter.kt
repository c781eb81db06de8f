/*
 * Backs an intro pager that shows the list given at construction as one page per item, each with
 * an icon, a title and a subtitle. The list is never changed here, so the item count stays the
 * same for the adapter's life.
 */
package com.quabebex.phone.clone.data.transfer.file.share.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quabebex.phone.clone.data.transfer.file.share.databinding.ItemIntroPageBinding
import com.quabebex.phone.clone.data.transfer.file.share.model.IntroItem

class IntroPagerAdapter(
    private val items: List<IntroItem>
) : RecyclerView.Adapter<IntroPagerAdapter.IntroViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntroViewHolder {
        val binding = ItemIntroPageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return IntroViewHolder(binding)
    }

    override fun onBindViewHolder(holder: IntroViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class IntroViewHolder(
        private val binding: ItemIntroPageBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Sets all three views on every bind, so a reused page keeps nothing from the earlier
         * item.
         */
        fun bind(item: IntroItem) {
            binding.ivIntro.setImageDrawable(item.icon)
            binding.title.text = item.title
            binding.subtitle.text = item.subtitle
        }
    }
}
