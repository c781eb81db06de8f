/*
 * A RecyclerView list adapter that shows media thumbnails with a selection toggle and keeps a
 * SelectionViewModel in step with each row's checked flag. Rows are drawn from the adapter's
 * current list, but the checkbox state comes from viewModel.isItemSelected, keyed by id and path.
 * A row click or a toggle change builds a SelectedDataModel and adds it to or removes it from the
 * view model. It then submits a copy of the list with that item's checked flag flipped, and after
 * the diff a posted main-thread task refreshes the row and reports the list through
 * onSelectionChanged. selectall and unselectall do the same for every row in one pass.
 */
package com.quabebex.phone.clone.data.transfer.file.share.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.databinding.ListPhotoItemNewBinding
import com.quabebex.phone.clone.data.transfer.file.share.model.SelectedDataModel
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.SelectionViewModel
import java.io.File

class LinearItemAdapter(
    private val viewModel: SelectionViewModel
) : ListAdapter<SelectedDataModel, LinearItemAdapter.MyViewHolder>(DiffCallback) {

    /**
     * Assigned from the parent whenever a holder is created, and read by Glide in
     * onBindViewHolder, which relies on creation having happened first.
     */
    lateinit var context: Context
    /**
     * Receives the whole updated list after each selection change has been diffed, not only the
     * item that changed.
     */
    var onSelectionChanged: ((List<SelectedDataModel>) -> Unit)? = null

    companion object {
        /**
         * Identity is id plus path, so two entries sharing an id but differing in path are treated
         * as separate rows.
         */
        private val DiffCallback = object : DiffUtil.ItemCallback<SelectedDataModel>() {
            override fun areItemsTheSame(oldItem: SelectedDataModel, newItem: SelectedDataModel): Boolean {
                return oldItem.id == newItem.id && oldItem.path == newItem.path
            }

            // Including checked makes a flipped flag count as a content change, so DiffUtil
            // rebinds that row.
            override fun areContentsTheSame(oldItem: SelectedDataModel, newItem: SelectedDataModel): Boolean {
                return oldItem.id == newItem.id && oldItem.path == newItem.path &&
                        oldItem.checked == newItem.checked
            }
        }
    }

    class MyViewHolder(val binding: ListPhotoItemNewBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        context = parent.context
        val binding = ListPhotoItemNewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MyViewHolder(binding)
    }

    @SuppressLint("UseSwitchCompatOrMaterialCode")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Marks this holder as not recyclable, so RecyclerView will not reuse it for another
        // position while the flag is set.
        holder.setIsRecyclable(false)
        val data = getItem(position)

        // Glide shows a thumbnail at 10% size first, falls back to ic_images on error, and caches
        // the result in memory and on disk.
        Glide.with(context)
            .load(data.uri)
            .thumbnail(0.1f)
            .centerCrop()
            .error(R.drawable.ic_images)
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.binding.image)

        // Important: clear previous listener to avoid stale callbacks during scrolling
        holder.binding.selection.setOnCheckedChangeListener(null)
        // Clear click listener before setting it to avoid accumulation during scroll
        holder.itemView.setOnClickListener(null)

        // The view model, not data.checked, decides the shown state, so a row displays correctly
        // even if its list entry has a stale flag.
        val isSelected = viewModel.isItemSelected(data.id, data.path)
        holder.binding.selection.isChecked = isSelected

        if (isSelected) {
            holder.binding.selection.setBackgroundResource(R.drawable.checked_selector)
        } else {
            holder.binding.selection.setBackgroundResource(R.drawable.unchecked_selector)
        }

        holder.itemView.setAnalyticsClickListener("linear_item_adapter_item_click") {
            // The position is read at click time because rows may have shifted since binding;
            // NO_POSITION means the holder is no longer attached to an item.
            val currentPosition = holder.adapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                val currentItem = getItem(currentPosition)
                // The toggle is computed from the view model: if the item is already selected,
                // newCheckedState is false and the item is removed below.
                val newCheckedState = !viewModel.isItemSelected(currentItem.id, currentItem.path)

                // Keep SelectedDataModel separate for ViewModel, but keep list unchanged except for `checked`
                val selected = SelectedDataModel(
                    id = currentItem.id,
                    uri = currentItem.uri,
                    fileName = File(currentItem.path).name,
                    size = currentItem.size,
                    checked = newCheckedState,
                    path = currentItem.path
                )

                if (newCheckedState) {
                    viewModel.addSelection(selected)
                } else {
                    viewModel.removeSelection(selected)
                }

                // A fresh list instance is needed because ListAdapter ignores submitList when it
                // is passed the same list it already holds.
                val newList = currentList.toMutableList()
                val index = newList.indexOfFirst { it.id == currentItem.id && it.path == currentItem.path }
                if (index >= 0) {
                    val updated = currentItem.copy(checked = newCheckedState)
                    newList[index] = updated
                    // The commit callback runs once the diff is applied, and the post defers the
                    // row refresh and the listener to a later main-thread pass.
                    submitList(newList) {
                        Handler(Looper.getMainLooper()).post {
                            // currentPosition was captured at click time, so if the list moved in
                            // between, the refreshed index is the old one.
                            notifyItemChanged(currentPosition)
                            onSelectionChanged?.invoke(newList)
                        }
                    }
                }

                // When this changes the state, the checked-change listener set below also runs,
                // but it returns early because the view model already holds the new state.
                holder.binding.selection.isChecked = newCheckedState
                // The background is set immediately so the row looks right before the posted
                // refresh runs.
                if (newCheckedState) {
                    holder.binding.selection.setBackgroundResource(R.drawable.checked_selector)
                } else {
                    holder.binding.selection.setBackgroundResource(R.drawable.unchecked_selector)
                }
            }
        }

        holder.binding.selection.setOnCheckedChangeListener { _, isChecked ->
            val boundPosition = holder.adapterPosition
            // This returns early when the checkbox already matches the view model. Example: a
            // click selects an item, the view model now holds true, and setting isChecked to true
            // fires this listener with true, so it stops here.
            if (boundPosition != RecyclerView.NO_POSITION && getItem(boundPosition).let { viewModel.isItemSelected(it.id, it.path) } == isChecked) return@setOnCheckedChangeListener
            // Reaching this point means the checkbox state now differs from the view model, so the
            // change is recorded as a new selection event.
            FirebaseEventsHelper.postAnalytic(if (isChecked) "media_item_checked" else "media_item_unchecked")
            if (isChecked) {
                holder.binding.selection.setBackgroundResource(R.drawable.checked_selector)
            } else {
                holder.binding.selection.setBackgroundResource(R.drawable.unchecked_selector)
            }
            val currentPosition = holder.adapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                val currentItem = getItem(currentPosition)

                val selected = SelectedDataModel(
                    id = currentItem.id,
                    uri = currentItem.uri,
                    fileName = File(currentItem.path).name,
                    size = currentItem.size,
                    checked = isChecked,
                    path = currentItem.path
                )

                if (isChecked) {
                    viewModel.addSelection(selected)
                } else {
                    viewModel.removeSelection(selected)
                }

                val newList = currentList.toMutableList()
                val index = newList.indexOfFirst { it.id == currentItem.id && it.path == currentItem.path }
                if (index >= 0) {
                    val updatedItem = currentItem.copy(checked = isChecked)
                    newList[index] = updatedItem
                    submitList(newList) {
                        Handler(Looper.getMainLooper()).post {
                            notifyItemChanged(currentPosition)
                            onSelectionChanged?.invoke(newList)
                        }
                    }
                } else {
                    // If the item is not found by id and path, all checked flags are rebuilt from
                    // the view model instead of patching one entry.
                    val updatedList = syncListWithViewModel()
                    submitList(updatedList) {
                        Handler(Looper.getMainLooper()).post {
                            onSelectionChanged?.invoke(updatedList)
                        }
                    }
                }
            }
        }
    }

    /**
     * Setting this submits the list, and the diff is applied asynchronously, so reading it right
     * after setting may still return the previous list.
     */
    var list: List<SelectedDataModel>
        get() = currentList
        set(value) {
            submitList(value)
        }

    /**
     * Returns copies whose checked flag mirrors the view model; it does not submit them itself.
     */
    private fun syncListWithViewModel(): List<SelectedDataModel> {
        return currentList.map { item ->
            val isSelectedInViewModel = viewModel.isItemSelected(item.id, item.path)
            item.copy(checked = isSelectedInViewModel)
        }
    }

    fun selectall() {
        // On an empty list the method returns without touching the view model or calling
        // onSelectionChanged.
        if (currentList.isEmpty()) return
        // A local snapshot shadows the property so the loop and both capacities use the same list.
        val currentList = currentList
        val selectedItems = ArrayList<SelectedDataModel>(currentList.size)
        val updatedList = ArrayList<SelectedDataModel>(currentList.size)

        currentList.forEach { item ->
            selectedItems.add(
                SelectedDataModel(
                    id = item.id,
                    uri = item.uri,
                    fileName = File(item.path).name,
                    size = item.size,
                    checked = true,
                    path = item.path
                )
            )
            updatedList.add(item.copy(checked = true))
        }

        // All rows go to the view model in one bulk call rather than one addSelection per item.
        viewModel.addSelections(selectedItems)

        submitList(updatedList) {
            Handler(Looper.getMainLooper()).post {
                // Every row is refreshed after the diff, so each one rebinds and rereads the view
                // model's state.
                notifyItemRangeChanged(0, updatedList.size)
                onSelectionChanged?.invoke(updatedList)
            }
        }
    }

    /**
     * Mirrors selectall, with checked false and a bulk removeSelections.
     */
    fun unselectall() {
        if (currentList.isEmpty()) return
        val currentList = currentList
        val selectedItems = ArrayList<SelectedDataModel>(currentList.size)
        val updatedList = ArrayList<SelectedDataModel>(currentList.size)

        currentList.forEach { item ->
            selectedItems.add(
                SelectedDataModel(
                    id = item.id,
                    uri = item.uri,
                    fileName = File(item.path).name,
                    size = item.size,
                    checked = false,
                    path = item.path
                )
            )
            updatedList.add(item.copy(checked = false))
        }

        viewModel.removeSelections(selectedItems)

        submitList(updatedList) {
            Handler(Looper.getMainLooper()).post {
                notifyItemRangeChanged(0, updatedList.size)
                onSelectionChanged?.invoke(updatedList)
            }
        }
    }
}
