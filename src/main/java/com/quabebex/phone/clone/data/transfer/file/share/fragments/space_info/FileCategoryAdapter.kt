/*
 * Shows a fixed list of FileCategory items in a RecyclerView, one StorageUsageItemBinding row per
 * item. Each row gets the category's icon, name, file count, size text and a progress bar tinted
 * by category name. The list passed to the constructor is read on every bind, and the adapter has
 * no method to replace it or to signal changes.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.space_info

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.databinding.StorageUsageItemBinding
import com.quabebex.phone.clone.data.transfer.file.share.model.FileCategory

class FileCategoryAdapter(
    private val context: Context,
    private val fileCategories: List<FileCategory>
) : RecyclerView.Adapter<FileCategoryAdapter.FileCategoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileCategoryViewHolder {
        val binding = StorageUsageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FileCategoryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FileCategoryViewHolder, position: Int) {
        val item = fileCategories[position]
        // The colour choice matches only the exact, case-sensitive names that the view model
        // produces. Any other name falls through to the images colour.
        holder.binding.apply {
            ivIcon.setImageResource(item.iconResId)
            tvTitle.text = item.name
            // The count uses a fixed English suffix, so a count of 1 shows as "1 Files".
            tvDes.text = "${item.fileCount} Files"
            tvSize.text = item.size
            // The progress value is a 0..1 fraction from the view model's calculateProgress. It is
            // scaled by 100 and truncated toward zero, so 0.375 becomes 37.
            progressStorage.progress = (item.progress * 100).toInt()

            // Assign different colors based on category name
            when (item.name) {
                "Images" -> progressStorage.setIndicatorColor(context.getColor(R.color.images_progress))
                "Videos" -> progressStorage.setIndicatorColor(context.getColor(R.color.videos_progress))
                "Documents" -> progressStorage.setIndicatorColor(context.getColor(R.color.docs_progress))
                "Apps" -> progressStorage.setIndicatorColor(context.getColor(R.color.apps_progress))
                "Audios" -> progressStorage.setIndicatorColor(context.getColor(R.color.audios_progress))
                else -> progressStorage.setIndicatorColor(context.getColor(R.color.images_progress)) // Default color
            }
        }
    }

    override fun getItemCount(): Int = fileCategories.size

    class FileCategoryViewHolder(val binding: StorageUsageItemBinding) : RecyclerView.ViewHolder(binding.root)
}
