/*
 * Shows document files in a RecyclerView, each row with a name, size, type icon and selection
 * toggle, and keeps selection in SelectionViewModel rather than in the list. Rows read their
 * checked state from the view model when bound. A row click, a checkbox change, selectall or
 * unselectall first updates the view model. It then submits a copied list with the new checked
 * flags, and once the diff is committed it posts a notify and passes the new list to
 * onSelectionChanged. The list property just reads currentList and forwards writes to submitList.
 */
package com.quabebex.phone.clone.data.transfer.file.share.adapter

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.databinding.ListPhotoItemBinding
import com.quabebex.phone.clone.data.transfer.file.share.model.SelectedDataModel
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.Utils
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.SelectionViewModel
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class DocsFilesAdpater(
    private val viewModel: SelectionViewModel
) :
    ListAdapter<SelectedDataModel, com.quabebex.phone.clone.data.transfer.file.share.adapter.DocsFilesAdpater.MyViewHolder>(
        DiffCallback
    ) {
    /**
     * Set in onCreateViewHolder, so reading it before the first row is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    /**
     * Receives the whole submitted list after each selection change has been applied; left null,
     * changes go unreported.
     */
    var onSelectionChanged: ((List<SelectedDataModel>) -> Unit)? = null

    companion object {
        private val DiffCallback = object : DiffUtil.ItemCallback<SelectedDataModel>() {
            override fun areItemsTheSame(
                oldItem: SelectedDataModel,
                newItem: SelectedDataModel
            ): Boolean {
                // A row is identified by the id and path pair, so two entries sharing an id but
                // with different paths are separate rows.
                return oldItem.id == newItem.id && oldItem.path == newItem.path
            }

            override fun areContentsTheSame(
                oldItem: SelectedDataModel,
                newItem: SelectedDataModel
            ): Boolean {
                // Only id, path and checked are compared, so a change in any other field, such as
                // size or uri, alone does not make the diff rebind a row.
                return oldItem.id == newItem.id && 
                       oldItem.path == newItem.path && 
                       oldItem.checked == newItem.checked
            }
        }
    }

    class MyViewHolder(val binding: ListPhotoItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        /**
         * Each created holder overwrites this with its parent's context.
         */
        context = parent.context
        val binding = ListPhotoItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MyViewHolder(binding)
    }

    /**
     * Rebuilds currentList with each checked flag taken from the view model; it is used only by
     * the fallback in the checkbox listener.
     */
    private fun syncListWithViewModel(): List<SelectedDataModel> {
        return currentList.map { item ->
            item.copy(checked = viewModel.isItemSelected(item.id, item.path))
        }
    }

    fun selectall() {
        if (currentList.isEmpty()) return
        
        // The models sent to the view model carry the file name taken from the path, while the
        // submitted copies keep their own fields.
        val updatedList = currentList.map {
            SelectedDataModel(it.id, it.uri, File(it.path).name, it.size, true, it.path)
        }

        viewModel.addSelections(updatedList)
        val newList = currentList.map {
            it.copy(checked = true)
        }
        // If every row was already checked, the diff sees no change, so the posted range notify is
        // what forces every row to rebind and re-read the view model.
        submitList(newList) {
            Handler(Looper.getMainLooper()).post {
                notifyItemRangeChanged(0, newList.size)
                onSelectionChanged?.invoke(newList)
            }
        }
    }

    /**
     * Mirrors selectall: removes every row from the view model and submits copies with checked
     * false.
     */
    fun unselectall() {
        if (currentList.isEmpty()) return
        
        val updatedList = currentList.map {
            SelectedDataModel(it.id, it.uri, File(it.path).name, it.size, false, it.path)
        }

        if (updatedList.isNotEmpty()) viewModel.removeSelections(updatedList)
        val newList = currentList.map {
            it.copy(checked = false)
        }
        submitList(newList) {
            Handler(Looper.getMainLooper()).post {
                notifyItemRangeChanged(0, newList.size)
                onSelectionChanged?.invoke(newList)
            }
        }
    }

    /**
     * Setting this replaces the whole list through the diff; it does not touch the view model's
     * selections.
     */
    var list: List<SelectedDataModel>
        get() = currentList
        set(value) {
            submitList(value)
        }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Keeps this holder out of RecyclerView's reuse pool, so it is not rebound to another
        // position.
        holder.setIsRecyclable(false)
        val currentItem = getItem(position)
        holder.binding.name.text = File(currentItem.path).name
        holder.binding.size.text = Utils.toFileSize(File(currentItem.path).length())

        // Listeners from a previous bind are removed first, so setting isChecked below cannot fire
        // an old listener and change the selection.
        holder.binding.selection.setOnCheckedChangeListener(null)
        holder.itemView.setOnClickListener(null)

        // The view model, not currentItem.checked, decides how the row is drawn.
        val isSelected = viewModel.isItemSelected(currentItem.id, currentItem.path)
        holder.binding.selection.isChecked = isSelected
        if (isSelected) {
            holder.binding.selection.setBackgroundResource(R.drawable.checked_selector)
        } else {
            holder.binding.selection.setBackgroundResource(R.drawable.unchecked_selector)
        }

        // This flag is shared by the two listeners of this bind only, so the row click can silence
        // the checkbox listener.
        var fromRowClick = false
        holder.itemView.setAnalyticsClickListener("docs_files_adapter_item_click") {
            // The position is read at click time because the bound position can be stale after
            // inserts or removals.
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setAnalyticsClickListener

            val item = getItem(pos)
            // Toggles against the view model's state, so a list entry whose checked flag is out of
            // date cannot invert the result.
            val newVal = !viewModel.isItemSelected(item.id, item.path)

            val updatedItem =
                SelectedDataModel(item.id, item.uri, File(item.path).name, item.size, newVal, item.path)

            if (newVal) {
                viewModel.addSelection(updatedItem)
            } else {
                viewModel.removeSelection(updatedItem)
            }

            // If the entry is not found, no list is submitted, but the view model change above has
            // already been made.
            val newList = currentList.toMutableList()
            val index = newList.indexOfFirst { it.id == item.id && it.path == item.path }
            if (index >= 0) {
                newList[index] = item.copy(checked = newVal)
                submitList(newList) {
                    Handler(Looper.getMainLooper()).post {
                        // Uses the position captured before the diff, so it refreshes whatever row
                        // sits at that index once the new list is committed.
                        notifyItemChanged(pos)
                        onSelectionChanged?.invoke(newList)
                    }
                }
            }

            // The checked listener set below is still attached here, so this assignment also runs
            // it; the flag makes it stop after posting its analytic event.
            fromRowClick = true
            holder.binding.selection.isChecked = newVal
            fromRowClick = false
            if (newVal) {
                holder.binding.selection.setBackgroundResource(R.drawable.checked_selector)
            } else {
                holder.binding.selection.setBackgroundResource(R.drawable.ic_select_new)
            }
        }

        // Handles taps on the checkbox itself; the analytic event is posted before the flag check,
        // so row clicks also post it.
        holder.binding.selection.setOnCheckedChangeListener { _, isChecked ->
            FirebaseEventsHelper.postAnalytic(if (isChecked) "docs_item_checked" else "docs_item_unchecked")
            if (fromRowClick) return@setOnCheckedChangeListener
            if (isChecked) {
                holder.binding.selection.setBackgroundResource(R.drawable.checked_selector)

            } else {
                holder.binding.selection.setBackgroundResource(R.drawable.ic_select_new)
            }

            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnCheckedChangeListener

            val item = getItem(pos)
            val updated = SelectedDataModel(
                item.id,
                item.uri,
                File(item.path).name,
                item.size,
                isChecked,
                item.path
            )

            if (isChecked) {
                viewModel.addSelection(updated)
            } else {
                viewModel.removeSelection(updated)
            }

            // Same replace-and-submit step as the row click, with a full resync from the view
            // model as the fallback.
            val newList = currentList.toMutableList()
            val index = newList.indexOfFirst { it.id == item.id && it.path == item.path }
            if (index >= 0) {
                newList[index] = item.copy(checked = isChecked)
                submitList(newList) {
                    Handler(Looper.getMainLooper()).post {
                        notifyItemChanged(pos)
                        onSelectionChanged?.invoke(newList)
                    }
                }
            } else {
                // If item not found in list, resync fully
                val syncedList = syncListWithViewModel()
                submitList(syncedList) {
                    Handler(Looper.getMainLooper()).post {
                        onSelectionChanged?.invoke(syncedList)
                    }
                }
            }
        }

        // File.lastModified returns 0 for a missing file, which formats as a date in early January
        // 1970 depending on the time zone.
        val lngMillis = File(currentItem.path).lastModified()
        val date = DateFormat.format("dd-MMM-yyyy", Date(lngMillis)).toString()

        Log.d(
            "Modified",
            "onBindViewHolder: ${File(currentItem.path).lastModified()}  ${date}"
        )


        // The date string is formatted and parsed with the default locale; the result is only
        // printed, and a parse failure is caught, which skips just the size write below and leaves
        // the size already set above.
        val simpleDateFormat = SimpleDateFormat("dd-MMM-yyyy")
        try {
            val parsedDate = simpleDateFormat.parse(date)
            holder.binding.size.text = Utils.toFileSize(File(currentItem.path).length())
            println(parsedDate)
        } catch (e: ParseException) {
            e.printStackTrace()
        }


        when {
            // Icons are chosen by case-sensitive suffix, first match wins; for example,
            // "Report.PDF" matches no branch, and a null fileName also falls to the else branch.
            currentItem.fileName?.endsWith(".pdf") == true -> {
                holder.binding.image.setImageResource(R.drawable.pdf)
            }

            (currentItem.fileName?.endsWith(".ppt") == true || currentItem.fileName?.endsWith(".pptx") == true) -> {
                holder.binding.image.setImageResource(R.drawable.ppt)
            }

            (currentItem.fileName?.endsWith(".doc") == true || currentItem.fileName?.endsWith(".docx") == true) -> {
                holder.binding.image.setImageResource(R.drawable.docs)
            }

            (currentItem.fileName?.endsWith(".zip") == true || currentItem.fileName?.endsWith(".rar") == true) -> {
                holder.binding.image.setImageResource(R.drawable.zip)
            }

            (currentItem.fileName?.endsWith(".xlsx") == true || currentItem.fileName?.endsWith(".xls") == true) -> {
                holder.binding.image.setImageResource(R.drawable.exel)

            }
            else ->{
                // Only the fallback icon also gets a transparent background set.
                holder.binding.image.setBackgroundColor(Color.TRANSPARENT)
                holder.binding.image.setImageResource(R.drawable.ic_music_placeholder)
            }

        }
    }

}
