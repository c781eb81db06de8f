/*
 * Shows a list of languages, each row with a flag, a name, a checkmark and a selection background,
 * and reports taps through the onLanguageSelected callback. The selected language is kept as a
 * code in the adapter, not in the list items. Whenever that code changes, by setSelectedLanguage
 * or by a tap, only the old and new rows are rebound. ListAdapter supplies the items, and
 * DiffCallback matches them by code.
 */
package com.quabebex.phone.clone.data.transfer.file.share.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.databinding.ItemLanguageBinding
import com.quabebex.phone.clone.data.transfer.file.share.model.Language
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener

private const val EVENT_LANGUAGE_ITEM_SELECTED = "language_item_selected"

class LanguageAdapter(
    private val onLanguageSelected: (Language) -> Unit
) : ListAdapter<Language, LanguageAdapter.LanguageViewHolder>(DiffCallback) {

    /**
     * DiffUtil never sees the selection, because it is not part of Language. Each change must
     * therefore call notifyItemChanged itself. If no item has this code, no row shows as selected.
     */
    private var selectedLanguageCode: String = "en" // Default to English

    /**
     * Unlike a tap, this never calls onLanguageSelected. Passing the current code does nothing.
     */
    fun setSelectedLanguage(languageCode: String) {
        if (selectedLanguageCode != languageCode) {
            val previousCode = selectedLanguageCode
            selectedLanguageCode = languageCode
            
            // Find positions of previous and new selected items
            val previousPosition = currentList.indexOfFirst { it.code == previousCode }
            // indexOfFirst returns -1 for a code not in the list, and the guards below skip it.
            // For example, going from "en" at 0 to a code at 3 rebinds rows 0 and 3.
            val newPosition = currentList.indexOfFirst { it.code == languageCode }
            
            // Notify changes for both items
            if (previousPosition >= 0 && previousPosition < itemCount) {
                notifyItemChanged(previousPosition)
            }
            if (newPosition >= 0 && newPosition < itemCount) {
                notifyItemChanged(newPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val binding = ItemLanguageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return LanguageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        val language = getItem(position)
        holder.binding.apply {
            flagImageView.setImageResource(language.flagResource)
            languageNameTextView.text = language.name
            
            // The same test picks both the checkmark and the background, so the two always agree.
            val isSelected = language.code == selectedLanguageCode
            
            // Set checkmark visibility
            checkImageView.visibility = if (isSelected) View.VISIBLE else View.GONE
            
            // Set background based on selection state
            val backgroundRes = if (isSelected) {
                R.drawable.language_item_selected
            } else {
                R.drawable.language_item_unselected
            }
            root.setBackgroundResource(backgroundRes)

            // Holders are reused, so each bind drops the old listener. It then attaches one that
            // captures this row's language.
            root.setOnClickListener(null)
            root.setAnalyticsClickListener(EVENT_LANGUAGE_ITEM_SELECTED) {
                // Check if this is actually a different language
                if (selectedLanguageCode != language.code) {
                    val previousCode = selectedLanguageCode
                    selectedLanguageCode = language.code
                    
                    // Only update the affected items instead of entire dataset
                    val previousPosition = currentList.indexOfFirst { it.code == previousCode }
                    if (previousPosition >= 0 && previousPosition < itemCount) {
                        notifyItemChanged(previousPosition)
                    }
                    
                    // Update current item
                    val newPosition = currentList.indexOfFirst { it.code == language.code }
                    if (newPosition >= 0 && newPosition < itemCount) {
                        notifyItemChanged(newPosition)
                    }
                    
                    // Runs after the selection and rows are updated, so the callback sees the new
                    // state.
                    onLanguageSelected(language)
                }
            }
        }
    }

    class LanguageViewHolder(val binding: ItemLanguageBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        private val DiffCallback = object : DiffUtil.ItemCallback<Language>() {
            override fun areItemsTheSame(oldItem: Language, newItem: Language): Boolean {
                return oldItem.code == newItem.code
            }

            override fun areContentsTheSame(oldItem: Language, newItem: Language): Boolean {
                // Compares items with ==, so selection changes never count as content changes.
                return oldItem == newItem
            }
        }
    }
}
