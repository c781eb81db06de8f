/*
 * Shows file categories as rows, each with an icon, a translated name, a file count and a
 * checkbox, and reports selection toggles back to the caller. DiffUtil treats two entries as the
 * same row when their typeOfFile matches, and as changed content when isSelected or numFiles
 * differs. A tap on a row works out the inverted selection, shows it on the checkbox right away
 * and passes the item with that state to onItemClick. The adapter never changes the item itself,
 * so the caller has to submit an updated list for the new state to last.
 */
package com.quabebex.phone.clone.data.transfer.file.share.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.databinding.ItemFileCategoryBinding
import com.quabebex.phone.clone.data.transfer.file.share.model.SelectedPhoneCloneDataModel
import com.quabebex.phone.clone.data.transfer.file.share.utils.DataTypeTranslationUtils
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.makeClickListenerSafe

class FileCategoryPhoneCloneAdapter(
    private val context: Context,
    private val onItemClick: (Pair<SelectedPhoneCloneDataModel, Boolean>) -> Unit
) : ListAdapter<SelectedPhoneCloneDataModel, FileCategoryPhoneCloneAdapter.ViewHolder>(DiffCallback) {

    /**
     * Any exception while comparing makes both checks return false, so DiffUtil treats the rows as
     * different and rebinds them instead of failing.
     */
    object DiffCallback : DiffUtil.ItemCallback<SelectedPhoneCloneDataModel>() {
        /**
         * A row's identity is its category string alone, so two entries with the same typeOfFile
         * count as one row.
         */
        override fun areItemsTheSame(oldItem: SelectedPhoneCloneDataModel, newItem: SelectedPhoneCloneDataModel): Boolean {
            return try {
                oldItem.typeOfFile == newItem.typeOfFile
            } catch (e: Exception) {
                Log.e("FileCategoryAdapter", "Error in areItemsTheSame", e)
                false
            }
        }

        /**
         * For example, Images going from numFiles 12 to 15 with the same selection fails this
         * check, so only that row is rebound.
         */
        override fun areContentsTheSame(oldItem: SelectedPhoneCloneDataModel, newItem: SelectedPhoneCloneDataModel): Boolean {
            return try {
                oldItem.typeOfFile == newItem.typeOfFile &&
                oldItem.isSelected == newItem.isSelected &&
                oldItem.numFiles == newItem.numFiles
            } catch (e: Exception) {
                Log.e("FileCategoryAdapter", "Error in areContentsTheSame", e)
                false
            }
        }
    }

    inner class ViewHolder(private val binding: ItemFileCategoryBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Icons are matched on the exact, case-sensitive category string.
         */
        fun bind(item: SelectedPhoneCloneDataModel) = with(binding) {
            // Set the category icon
            when (item.typeOfFile) {
                "Images" -> iconImage.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_images))
                "Videos" -> iconImage.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_videos))
                "Documents" -> iconImage.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_docs))
                "Contacts" -> iconImage.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_contact_avatar))
                "Apps" -> iconImage.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_apps))
                "Audios" -> iconImage.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_audios))
            }
            item.typeOfFile?.let { categoryName.text = DataTypeTranslationUtils.getTranslatedDataTypeName(context, it) }
            
            // Set the number of files
            fileCount.text = item.numFiles.toString()
            
            // Remove any existing listeners
            cbSelect.setOnCheckedChangeListener(null)
            // The listeners are cleared before isChecked is set, so a recycled holder cannot fire
            // a callback left over from the row it showed before.
            root.setOnClickListener(null)
            
            // Set initial checkbox state
            cbSelect.isChecked = item.isSelected
            
            // Handle item click to toggle selection
            val toggleSelection = {
                val newSelectionState = !item.isSelected
                cbSelect.setOnCheckedChangeListener(null)
                cbSelect.isChecked = newSelectionState
                onItemClick(Pair(item, newSelectionState))
            }
            
            // Set click listener on the root view
            root.makeClickListenerSafe {
                // The new state comes from the bound item's isSelected, not from the checkbox.
                // Until the caller submits a new list, repeated taps keep reporting the same
                // value.
                toggleSelection()
            }
            
            // Disable direct checkbox interaction
            cbSelect.isClickable = false
            // The checkbox only shows the state, and all input goes through the row's click
            // listener.
            cbSelect.isFocusable = false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemFileCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Bounds check to prevent IndexOutOfBoundsException
        if (position >= 0 && position < itemCount) {
            // If binding throws, the error is logged and the holder keeps whatever it showed
            // before.
            try {
                val item = getItem(position)
                item?.let { holder.bind(it) }
            } catch (e: Exception) {
                Log.e("FileCategoryAdapter", "Error binding item at position $position", e)
            }
        }
    }

    override fun getItemCount(): Int {
        // Fall back to 0 if the count cannot be read
        return try {
            // If reading the count throws, the list reports 0 rows, and onBindViewHolder's bounds
            // check then skips every position.
            super.getItemCount()
        } catch (e: Exception) {
            Log.e("FileCategoryAdapter", "Error getting item count", e)
            0
        }
    }
}
