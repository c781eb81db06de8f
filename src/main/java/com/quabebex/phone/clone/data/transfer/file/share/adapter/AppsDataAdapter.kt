/*
 * Shows a list of app entries, each with a name, an icon, a size and a checkbox, and keeps their
 * selection in a shared SelectionViewModel rather than in the adapter. Binding, row clicks and
 * checkbox changes all ask the view model whether an entry is selected and then add or remove a
 * SelectedDataModel built from the entry's name and appUri. After each change the adapter submits
 * a copied list with the entry's checked flag updated. Once that list is committed, a posted
 * main-thread task refreshes the rows and reports the whole list through onSelectionChanged. Rows
 * are matched by packageName plus appUri, the same key used to find entries on click.
 */
package com.quabebex.phone.clone.data.transfer.file.share.adapter

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.databinding.ListPhotoItemBinding
import com.quabebex.phone.clone.data.transfer.file.share.model.SelectedDataModel
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.Utils
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.AppInfo
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.SelectionViewModel
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class AppsDataAdapter(private val viewModel: SelectionViewModel) : ListAdapter<AppInfo, AppsDataAdapter.MyViewHolder>(DiffCallback) {
    /**
     * Set on every onCreateViewHolder call, so reading it before the first row is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    /**
     * Receives the full list after the diff has been applied, from a task posted to the main
     * looper, so listeners see the committed checked flags.
     */
    var onSelectionChanged: ((List<AppInfo>) -> Unit)? = null

    class MyViewHolder(val binding: ListPhotoItemBinding) : RecyclerView.ViewHolder(binding.getRoot())

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyViewHolder {
        context = viewGroup.context
        val from = LayoutInflater.from(viewGroup.context)
        val inflate = ListPhotoItemBinding.inflate(from, viewGroup, false)
        return MyViewHolder(inflate)
    }

    /**
     * Mirrors currentList, so a list passed to setList shows up here only after ListAdapter has
     * finished its background diff and committed it.
     */
    val list: List<AppInfo> get() = currentList
    fun setList(list: List<AppInfo>) = submitList(list)

    // Sync app selection state with ViewModel
    private fun syncListWithViewModel(): List<AppInfo> {
        // Builds new copies whose checked flag comes from the view model, so areContentsTheSame
        // sees the changed flag and those rows rebind.
        return currentList.map { appInfo ->
            val isSelected = viewModel.isItemSelected(appInfo.appName, appInfo.appUri)
            appInfo.copy(checked = isSelected)
        }
    }

    /**
     * Adds every entry to the view model in one call and marks every row checked; an empty list
     * returns early with no callback.
     */
    fun selectall() {
        val currentList = currentList
        if (currentList.isEmpty()) return
        
        // Each size is the byte length of the file at appUri, which java.io.File reports as 0 when
        // no file exists there.
        val selectedItems = currentList.map { appInfo ->
            SelectedDataModel(
                appInfo.appName,
                Uri.parse(appInfo.appUri),
                "${appInfo.appName}.apk",
                File(appInfo.appUri).length(),
                true,
                appInfo.appUri
            )
        }
        viewModel.addSelections(selectedItems)
        val newList = currentList.map { it.copy(checked = true) }
        // The commit callback runs once the new list is in place, and the posted range change
        // rebinds every row. If 3 of 5 rows are already checked, the diff reports only 2 changes,
        // but all 5 are redrawn.
        submitList(newList) {
            // Force update
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                notifyItemRangeChanged(0, newList.size)
                onSelectionChanged?.invoke(newList)
            }
        }
    }

    /**
     * Mirrors selectall: it removes each entry from the view model in one call and submits copies
     * with checked set to false.
     */
    fun unselectall() {
        val currentList = currentList
        if (currentList.isEmpty()) return
        
        val selectedItems = currentList.map { appInfo ->
            SelectedDataModel(
                appInfo.appName,
                Uri.parse(appInfo.appUri),
                "${appInfo.appName}.apk",
                appInfo.appUri.length.toLong(),
                false,
                appInfo.appUri
            )
        }
        if (selectedItems.isNotEmpty()) {
            viewModel.removeSelections(selectedItems)
        }
        val newList = currentList.map { it.copy(checked = false) }
        // As in selectall, the posted range change rebinds rows the diff saw as unchanged, then
        // reports the cleared list.
        submitList(newList) {
            // Force update
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                notifyItemRangeChanged(0, newList.size)
                onSelectionChanged?.invoke(newList)
            }
        }
    }

    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {
        // Holders marked this way are not reused for other positions, so rows scrolled back into
        // view get newly created holders.
        myViewHolder.setIsRecyclable(false)
        val appInfo = getItem(position)
        myViewHolder.binding.name.text = appInfo.appName
        // The 0.1 thumbnail loads a tenth-size preview first; the memory cache stays on while the
        // disk cache is bypassed.
        Glide.with(myViewHolder.itemView.context).load(appInfo.appIcon).thumbnail(0.1f)
            .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(myViewHolder.binding.image)
        // lastModified returns 0 for a missing file, so the formatted date is then the epoch day.
        val time = File(appInfo.appUri).lastModified()
        val exactDate = DateFormat.format("dd-MMM-yyyy", Date(time))
            .toString()
        val sdf = SimpleDateFormat("dd-MMM-yyyy")
        // The size label is set inside the try, so a ParseException leaves it showing whatever the
        // layout already holds.
        try {
            val date = sdf.parse(exactDate)
            myViewHolder.binding.size.text = Utils.toFileSize(appInfo.size)
            println(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // Listeners are cleared before isChecked is set, so setting the state for this entry
        // cannot fire a listener left from an earlier bind.
        myViewHolder.binding.selection.setOnCheckedChangeListener(null)
        myViewHolder.itemView.setOnClickListener(null)
        // The checkbox follows the view model, not appInfo.checked, so a stale list copy cannot
        // show the wrong state.
        val isSelected = viewModel.isItemSelected(appInfo.appName, appInfo.appUri)
        myViewHolder.binding.selection.isChecked = isSelected
        if (isSelected) {
            myViewHolder.binding.selection.setBackgroundResource(R.drawable.checked_selector)
        } else {
            myViewHolder.binding.selection.setBackgroundResource(R.drawable.unchecked_selector)
        }
        myViewHolder.itemView.setAnalyticsClickListener("apps_data_adapter_item_click") {
            // NO_POSITION means the item was removed or layout is pending;
            // the click is ignored then.
            val adapterPosition = myViewHolder.getAdapterPosition()
            if (adapterPosition != RecyclerView.NO_POSITION) {
                val item = getItem(adapterPosition)
                // The toggle flips the view model's state for this entry, not the checkbox's
                // current state.
                val newChecked = !viewModel.isItemSelected(item.appName, item.appUri)
                val selectedItem = SelectedDataModel(
                    item.appName,
                    Uri.parse(item.appUri),
                    "${item.appName}.apk",
                    File(item.appUri).length(),
                    newChecked,
                    item.appUri
                )
                if (newChecked) {
                    viewModel.addSelection(selectedItem)
                } else {
                    viewModel.removeSelection(selectedItem)
                }
                val currentList = currentList.toMutableList()
                // Looks the entry up by the same packageName and appUri key that DiffCallback
                // uses; if it is not found, the view model is still updated but no new list is
                // submitted.
                val index = currentList.indexOfFirst { it.packageName == item.packageName && it.appUri == item.appUri }
                if (index >= 0) {
                    currentList[index] = item.copy(checked = newChecked)
                    submitList(currentList) {
                        // Force update
                        android.os.Handler(android.os.Looper.getMainLooper()).post {
                            // Uses the position captured at click time, which may be outdated if
                            // the list changed before the posted task runs.
                            notifyItemChanged(adapterPosition)
                            onSelectionChanged?.invoke(currentList)
                        }
                    }
                }
                // When the state differs, setChecked fires the checked-change listener below,
                // which returns at once because the view model already holds the new state.
                myViewHolder.binding.selection.setChecked(newChecked)
                if (newChecked) {
                    myViewHolder.binding.selection.setBackgroundResource(R.drawable.checked_selector)
                } else {
                    myViewHolder.binding.selection.setBackgroundResource(R.drawable.ic_select_new)
                }
            }
        }
        myViewHolder.binding.selection
            .setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
                val pos = myViewHolder.getAdapterPosition()
                // Returns when the view model already matches the new state, as after a row click
                // or a select-all. With NO_POSITION it does not return, so the analytics event and
                // background change still happen, but the view-model update below is skipped.
                if (pos != RecyclerView.NO_POSITION && viewModel.isItemSelected(getItem(pos).appName, getItem(pos).appUri) == isChecked) return@setOnCheckedChangeListener
                FirebaseEventsHelper.postAnalytic(if (isChecked) "apps_item_checked" else "apps_item_unchecked")
                if (isChecked) {
                    myViewHolder.binding.selection.setBackgroundResource(R.drawable.checked_selector)
                } else {
                    myViewHolder.binding.selection.setBackgroundResource(R.drawable.ic_select_new)
                }
                // Read again because the early-return check above does not keep a value it can use
                // when the position is NO_POSITION.
                val adapterPosition = myViewHolder.getAdapterPosition()
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    val item = getItem(adapterPosition)
                    val selectedItem = SelectedDataModel(
                        item.appName,
                        Uri.parse(item.appUri),
                        "${item.appName}.apk",
                        File(item.appUri).length(),
                        isChecked,
                        item.appUri
                    )
                    if (isChecked) {
                        viewModel.addSelection(selectedItem)
                    } else {
                        viewModel.removeSelection(selectedItem)
                    }
                    val currentList = currentList.toMutableList()
                    val index = currentList.indexOfFirst { it.packageName == item.packageName && it.appUri == item.appUri }
                    if (index >= 0) {
                        // Replaces only the matching entry with a copy, so the submitted list
                        // differs from currentList by that one checked flag.
                        currentList[index] = item.copy(checked = isChecked)
                        submitList(currentList) {
                            // Force update
                            android.os.Handler(android.os.Looper.getMainLooper()).post {
                                notifyItemChanged(adapterPosition)
                                onSelectionChanged?.invoke(currentList)
                            }
                        }
                    } else {
                        // Item not in the list; rebuild it from the ViewModel selections
                        val updatedList = syncListWithViewModel()
                        submitList(updatedList) {
                            // No explicit notify here; the diff of the rebuilt list rebinds the
                            // rows whose checked flag changed.
                            android.os.Handler(android.os.Looper.getMainLooper()).post {
                                onSelectionChanged?.invoke(updatedList)
                            }
                        }
                    }
                }
            }
    }

    companion object {
        /**
         * A row keeps its identity while packageName and appUri match. Its contents differ only
         * when the checked flag also changes, so a changed name, icon or size alone does not
         * rebind a row.
         */
        private val DiffCallback: DiffUtil.ItemCallback<AppInfo> = object : DiffUtil.ItemCallback<AppInfo>() {
            override fun areItemsTheSame(oldItem: AppInfo, newItem: AppInfo): Boolean {
                return oldItem.packageName == newItem.packageName && oldItem.appUri == newItem.appUri
            }

            override fun areContentsTheSame(oldItem: AppInfo, newItem: AppInfo): Boolean {
                return oldItem.packageName == newItem.packageName && 
                       oldItem.appUri == newItem.appUri && 
                       oldItem.checked == newItem.checked
            }
        }
    }
}
