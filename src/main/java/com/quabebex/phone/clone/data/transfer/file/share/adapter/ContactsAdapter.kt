/*
 * Shows contacts in a RecyclerView list whose checkbox state always comes from the
 * SelectionViewModel, not from each item's checked flag. setList hands the list to the adapter.
 * onBindViewHolder splits each fileName into a name and a number, reads selection from the view
 * model and loads the photo with Glide. A row click or a checkbox change adds or removes the item
 * in the view model first, then resubmits a copied list with that entry replaced. After the diff
 * commits, it posts a notify and the onSelectionChanged callback to the main looper. selectall and
 * unselectall do the same for every row.
 */
package com.quabebex.phone.clone.data.transfer.file.share.adapter

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.databinding.ListPhotoItemBinding
import com.quabebex.phone.clone.data.transfer.file.share.model.SelectedDataModel
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.SelectionViewModel

/**
 * Lists contacts and keeps their checked state in sync with the [SelectionViewModel].
 */
class ContactsAdapter(private val viewModel: SelectionViewModel) :
    ListAdapter<SelectedDataModel, ContactsAdapter.ContactViewHolder>(DiffCallback) {

    /**
     * Assigned in onCreateViewHolder and read by loadContactPhoto, so reading it before any holder
     * has been created throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    companion object {
        private val DiffCallback = object : DiffUtil.ItemCallback<SelectedDataModel>() {
            override fun areItemsTheSame(oldItem: SelectedDataModel, newItem: SelectedDataModel): Boolean {
                // Identity is the pair of id and path, so two entries with the same id but
                // different paths are separate rows.
                return oldItem.id == newItem.id && oldItem.path == newItem.path
            }

            // Only id, path and checked are compared, so toggling checked makes DiffUtil rebind
            // the row, while a change to fileName or uri alone counts as unchanged contents.
            override fun areContentsTheSame(oldItem: SelectedDataModel, newItem: SelectedDataModel): Boolean {
                return oldItem.id == newItem.id &&
                    oldItem.path == newItem.path &&
                    oldItem.checked == newItem.checked
            }
        }
    }

    class ContactViewHolder(
        val binding: ListPhotoItemBinding
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * Receives the whole updated list after a selection change, always from a main-looper post
     * that runs after submitList has committed the diff.
     */
    var onSelectionChanged: ((List<SelectedDataModel>) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        // Kept for the Glide requests in loadContactPhoto.
        context = parent.context
        val binding = ListPhotoItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ContactViewHolder(binding)
    }

    /**
     * Synchronize all items with viewModel state
     */
    private fun syncListWithViewModel(): List<SelectedDataModel> {
        // Rebuilds every item's checked flag from the view model; the checkbox listener uses it
        // only when the toggled item is no longer found in currentList.
        return currentList.map { item ->
            val isSelected = viewModel.isItemSelected(item.id, item.path)
            item.copy(checked = isSelected)
        }
    }

    /**
     * Select all with ViewModel synchronization
     */
    fun selectall() {
        val currentListData = currentList
        // On an empty list nothing is sent to the view model and onSelectionChanged is not called.
        if (currentListData.isEmpty()) return

        // Update ViewModel
        val selectedItems = currentListData.map { item ->
            item.copy(checked = true)
        }
        // The view model receives copies marked checked, so the adapter's own list is not changed
        // yet.
        viewModel.addSelections(selectedItems)

        // Update UI
        val updatedList = currentListData.map { item ->
            item.copy(checked = true)
        }
        // The submitList callback runs once the diff is applied; notifyItemRangeChanged then
        // rebinds every row, so each checkbox rereads the view model even where DiffUtil saw no
        // change.
        submitList(updatedList) {
            Handler(Looper.getMainLooper()).post {
                notifyItemRangeChanged(0, updatedList.size)
                onSelectionChanged?.invoke(updatedList)
            }
        }
    }

    /**
     * Unselect all with ViewModel synchronization
     */
    fun unselectall() {
        // Mirrors selectall, with every copy marked unchecked and removed from the view model
        // instead.
        val currentListData = currentList
        if (currentListData.isEmpty()) return

        // Update ViewModel
        val itemsToRemove = currentListData.map { item ->
            item.copy(checked = false)
        }
        if (itemsToRemove.isNotEmpty()) {
            viewModel.removeSelections(itemsToRemove)
        }

        // Update UI
        val updatedList = currentListData.map { item ->
            item.copy(checked = false)
        }
        submitList(updatedList) {
            Handler(Looper.getMainLooper()).post {
                notifyItemRangeChanged(0, updatedList.size)
                onSelectionChanged?.invoke(updatedList)
            }
        }
    }

    val list: List<SelectedDataModel> get() = currentList

    /**
     * Submits the list as given; its checked flags do not drive the checkboxes, because binding
     * reads the view model.
     */
    fun setList(mutableList: List<SelectedDataModel>) {
        submitList(mutableList)
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        // Called on every bind, so this holder is kept out of RecyclerView's recycle pool.
        holder.setIsRecyclable(false)
        val item = getItem(position)

        // Parse contact name and number from fileName
        val nameAndNumber = (item.fileName ?: "").split(" - ")
        val name = if (nameAndNumber.isNotEmpty()) nameAndNumber[0] else "Unknown Contact"
        val number = if (nameAndNumber.size > 1) nameAndNumber[1] else "No Number"

        holder.binding.name.text = name
        holder.binding.size.text = number

        // Both listeners are cleared before isChecked is set below, so setting it for this bind
        // cannot fire a listener left from an earlier bind.
        holder.binding.selection.setOnCheckedChangeListener(null)
        holder.itemView.setOnClickListener(null)

        val isSelected = viewModel.isItemSelected(item.id, item.path)
        holder.binding.selection.isChecked = isSelected

        if (isSelected) {
            holder.binding.selection.setBackgroundResource(R.drawable.checked_selector)
        } else {
            holder.binding.selection.setBackgroundResource(R.drawable.unchecked_selector)
        }

        // Load contact photo, or show the default avatar when there is none
        if (item.uri != null) {
            loadContactPhoto(holder.binding.image, item.uri)
        } else {
            holder.binding.image.setImageResource(R.drawable.ic_contact_avatar)
        }

        holder.itemView.setAnalyticsClickListener("contacts_adapter_item_click") {
            // The position is read again at click time because the row may have moved since it was
            // bound.
            val position = holder.adapterPosition
            if (position == RecyclerView.NO_POSITION) return@setAnalyticsClickListener

            val currentItem = getItem(position)
            // The new state is the opposite of the view model's state, not of the checkbox, so the
            // two cannot drift apart through repeated taps.
            val newCheckedState = !viewModel.isItemSelected(currentItem.id, currentItem.path)

            val copy = SelectedDataModel(
                id = currentItem.id,
                uri = currentItem.uri,
                fileName = currentItem.fileName,
                size = currentItem.size,
                checked = newCheckedState,
                path = currentItem.path,
                fileType = currentItem.fileType
            )

            if (newCheckedState) {
                viewModel.addSelection(copy)
            } else {
                viewModel.removeSelection(copy)
            }

            // ListAdapter needs a new list instance to diff, so the current list is copied and
            // only the matching entry is replaced.
            val updatedList = currentList.toMutableList()
            val updateIndex = updatedList.indexOfFirst {
                it.id == currentItem.id && it.path == currentItem.path
            }

            if (updateIndex >= 0) {
                // Replace the matching entry with the toggled item
                updatedList[updateIndex] = currentItem.copy(checked = newCheckedState)

                submitList(updatedList) {
                    Handler(Looper.getMainLooper()).post {
                        // Uses the position captured at click time.
                        notifyItemChanged(position)
                        onSelectionChanged?.invoke(updatedList)
                    }
                }
            }

            // This fires the checkbox listener, which returns early at its guard because the view
            // model already holds newCheckedState.
            holder.binding.selection.isChecked = newCheckedState
            if (newCheckedState) {
                holder.binding.selection.setBackgroundResource(R.drawable.checked_selector)
            } else {
                holder.binding.selection.setBackgroundResource(R.drawable.ic_select_new)
            }
        }

        holder.binding.selection.setOnCheckedChangeListener { _, isChecked ->
            // A change that already matches the view model came from the row click, which has
            // handled it.
            val boundPosition = holder.adapterPosition
            // Without a valid position the guard is skipped, so analytics and the background still
            // update before the return further down.
            if (boundPosition != RecyclerView.NO_POSITION) {
                val boundItem = getItem(boundPosition)
                // Skips changes the view model already reflects, such as those made by the row
                // click or by binding.
                if (viewModel.isItemSelected(boundItem.id, boundItem.path) == isChecked) return@setOnCheckedChangeListener
            }
            // The analytics event is posted only for a change that did not originate from the row
            // click.
            FirebaseEventsHelper.postAnalytic(if (isChecked) "contacts_item_checked" else "contacts_item_unchecked")
            if (isChecked) {
                holder.binding.selection.setBackgroundResource(R.drawable.checked_selector)
            } else {
                holder.binding.selection.setBackgroundResource(R.drawable.ic_select_new)
            }

            val position = holder.adapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnCheckedChangeListener

            val currentItem = getItem(position)
            val copy = SelectedDataModel(
                id = currentItem.id,
                uri = currentItem.uri,
                fileName = currentItem.fileName,
                size = currentItem.size,
                checked = isChecked,
                path = currentItem.path,
                fileType = currentItem.fileType
            )

            if (isChecked) {
                viewModel.addSelection(copy)
            } else {
                viewModel.removeSelection(copy)
            }

            val updatedList = currentList.toMutableList()
            val updateIndex = updatedList.indexOfFirst {
                it.id == currentItem.id && it.path == currentItem.path
            }

            // If the item was found, this follows the same replace-and-submit path as the row
            // click.
            if (updateIndex >= 0) {
                // Replace the matching entry with the toggled item
                updatedList[updateIndex] = currentItem.copy(checked = isChecked)

                submitList(updatedList) {
                    Handler(Looper.getMainLooper()).post {
                        notifyItemChanged(position)
                        onSelectionChanged?.invoke(updatedList)
                    }
                }
            } else {
                // When the entry is gone from currentList, the whole list is rebuilt from the view
                // model. This path only notifies the callback and does not call notifyItemChanged.
                val syncedList = syncListWithViewModel()
                submitList(syncedList) {
                    Handler(Looper.getMainLooper()).post {
                        onSelectionChanged?.invoke(syncedList)
                    }
                }
            }
        }
    }

    /**
     * Loads the contact photo cropped to a circle, falling back to the default avatar
     */
    private fun loadContactPhoto(imageView: ImageView, photoUri: Uri) {
        try {
            // circleCropTransform crops the photo to a circle. thumbnail(0.1f) first shows a
            // tenth-size version of the image. The default avatar is shown as the placeholder and
            // also on a failed load.
            Glide.with(context)
                .load(photoUri)
                .apply(RequestOptions.circleCropTransform())
                .thumbnail(0.1f)
                .placeholder(R.drawable.ic_contact_avatar)
                .error(R.drawable.ic_contact_avatar)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView)
        } catch (e: Exception) {
            // Covers a request that cannot be started, such as Glide.with throwing for a destroyed
            // activity context.
            imageView.setImageResource(R.drawable.ic_contact_avatar)
        }
    }
}
