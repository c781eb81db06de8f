/*
 * Shows a list of files being sent or received as RecyclerView rows, each with a name, a type
 * icon, the size or progress, and a tap action that opens the file. updateList and updateProgress
 * may be called from any thread and are moved onto the main looper. There they pass through
 * submitList, which records latestList before ListAdapter diffs it. DataModelDiffCallback turns a
 * progress-only change into a payload, so onBindViewHolder refreshes just the progress views
 * instead of rebinding the row. Row ids come from dataId because stable ids are enabled.
 */
package com.quabebex.phone.clone.data.transfer.file.share.adapter

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.activitites.MainActivity
import com.quabebex.phone.clone.data.transfer.file.share.databinding.SendingItemLayoutBinding
import com.quabebex.phone.clone.data.transfer.file.share.model.DataModel
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.OpenDataUtils
import com.quabebex.phone.clone.data.transfer.file.share.utils.Utils
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener

/**
 * isReceiver only changes how a row with zero progress looks, and a non-null onItemClick replaces
 * the holder's default open-file handling.
 */
class DataTransferAdapter(
    private val isReceiver: Boolean,
    private val onItemClick: ((DataModel) -> Unit)? = null
) : ListAdapter<DataModel, DataTransferAdapter.PayloadViewHolder>(DataModelDiffCallback()) {

    companion object {
        private const val TAG = "DataTransferAdapter"
        /**
         * Both payload markers lead to the same partial refresh; the distinction only records
         * whether the new progress is exactly 100.
         */
        private const val PAYLOAD_PROGRESS = "payload_progress"
        private const val PAYLOAD_COMPLETE = "payload_complete"
    }

    /**
     * ListAdapter expects submitList on the main thread, so calls from other threads are posted
     * through this handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // The list last handed to submitList; currentList only reaches it once its diff commits.
    private var latestList: List<DataModel> = emptyList()

    init {
        // Stable ids come from getItemId, which returns dataId, so two rows with the same dataId
        // would report the same id.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayloadViewHolder {
        val binding = SendingItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return PayloadViewHolder(binding, isReceiver, onItemClick)
    }

    override fun onBindViewHolder(holder: PayloadViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    /**
     * DiffUtil can merge several payloads for one row into this list, so each marker is checked
     * with contains. Any payload other than the two markers causes a full bind. An empty list goes
     * to super, which falls through to the two-argument bind.
     */
    override fun onBindViewHolder(
        holder: PayloadViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isNotEmpty()) {
            val item = getItem(position)
            
            when {
                payloads.contains(PAYLOAD_PROGRESS) -> {
                    holder.updateProgress(item)
                }
                payloads.contains(PAYLOAD_COMPLETE) -> {
                    holder.updateProgress(item)
                }
                else -> {
                    holder.bind(item)
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun submitList(list: List<DataModel>?) {
        // A null list is stored as empty, so later progress updates log a warning and return until
        // a real list arrives.
        latestList = list ?: emptyList()
        super.submitList(list)
    }

    override fun getItemId(position: Int): Long {
        // Positions outside the current list yield NO_ID instead of throwing from getItem.
        return if (position in 0 until itemCount) {
            getItem(position).dataId
        } else {
            RecyclerView.NO_ID
        }
    }

    /**
     * Update entire list
     */
    fun updateList(newList: List<DataModel>) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // toList gives the adapter its own list, so later edits to the caller's list can't
            // change what the diff compares.
            submitList(newList.toList())
        } else {
            mainHandler.post {
                submitList(newList.toList())
            }
        }
    }

    /**
     * Update progress for a specific item
     */
    fun updateProgress(payloadId: Long, progress: Int) {
        // Same threading rule as updateList: a direct call on the main thread, otherwise a posted
        // one, so updates keep their calling order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updateProgressInternal(payloadId, progress)
        } else {
            mainHandler.post {
                updateProgressInternal(payloadId, progress)
            }
        }
    }

    private fun updateProgressInternal(payloadId: Long, progress: Int) {
        // Defensive checks
        if (latestList.isEmpty()) {
            Log.w(TAG, "List is empty, cannot update progress for payloadId $payloadId")
            return
        }

        // The lookup runs against the list last submitted, so an update that comes before its
        // diff commits neither drops that list's new rows nor the progress set just before.
        val currentIndex = latestList.indexOfFirst { it.dataId == payloadId }
        
        if (currentIndex == -1 || currentIndex >= latestList.size) {
            Log.w(TAG, "Item with payloadId $payloadId not found in list (size: ${latestList.size})")
            return
        }

        val item = latestList[currentIndex]
        
        // Skip if progress hasn't changed
        if (item.progress == progress) {
            return
        }

        // Create new object with updated progress (immutable update)
        val updatedItem = item.copy(progress = progress)
        
        val newList = latestList.toMutableList()
        newList[currentIndex] = updatedItem
        // Because submitList sets latestList at once, back-to-back updates build on each other.
        // For example, setting id 5 to 30 and then id 7 to 50 before the first diff commits yields
        // a list holding both values.
        submitList(newList)
    }

    /**
     * Get immutable snapshot of current list
     */
    fun getCurrentListSnapshot(): List<DataModel> {
        // The copy reflects the last committed diff, so it can be behind latestList while a diff
        // is still running.
        return currentList.toList()
    }

    /**
     * DiffUtil callback with payload support
     */
    private class DataModelDiffCallback : DiffUtil.ItemCallback<DataModel>() {
        override fun areItemsTheSame(oldItem: DataModel, newItem: DataModel): Boolean {
            return oldItem.dataId == newItem.dataId
        }

        /**
         * Only these four fields count as content, so a change to any other DataModel field does
         * not redraw an existing row.
         */
        override fun areContentsTheSame(oldItem: DataModel, newItem: DataModel): Boolean {
            return oldItem.name == newItem.name && 
                   oldItem.progress == newItem.progress &&
                   oldItem.totalBytes == newItem.totalBytes &&
                   oldItem.path == newItem.path
        }

        /**
         * 40 to 60 gives PAYLOAD_PROGRESS and 40 to 100 gives PAYLOAD_COMPLETE. A change to name,
         * size or path alone returns null, which leads to a full rebind.
         */
        override fun getChangePayload(oldItem: DataModel, newItem: DataModel): Any? {
            return if (oldItem.progress != newItem.progress) {
                if (newItem.progress == 100) {
                    PAYLOAD_COMPLETE
                } else {
                    PAYLOAD_PROGRESS
                }
            } else {
                null
            }
        }
    }

    inner class PayloadViewHolder(
        val binding: SendingItemLayoutBinding,
        private val isReceiver: Boolean,
        private val onItemClick: ((DataModel) -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The click listener reads this field when tapped, so a row updated only through
         * updateProgress still opens its newest item.
         */
        private var currentItem: DataModel? = null

        fun bind(item: DataModel) {
            currentItem = item
            
            binding.name.text = item.name
            updateProgressUI(item)
            setFileTypeIcon(item.name)
            // The previous listener is cleared before the new one is attached, because recycled
            // holders are bound again with other items.
            itemView.setOnClickListener(null)
            itemView.setAnalyticsClickListener("transfer_item_click") {
                // invoke returns Unit, which is never null, so handleItemClick runs only when no
                // onItemClick was supplied.
                currentItem?.let { data ->
                    onItemClick?.invoke(data) ?: handleItemClick(data)
                }
            }
        }

        fun updateProgress(item: DataModel) {
            currentItem = item
            updateProgressUI(item)
        }

        private fun updateProgressUI(item: DataModel) {
            binding.progress.progress = item.progress
            // The text keeps everything before the first dot of Utils.getPercentage's printed
            // result; for example, a result printed as 45.0 shows as 45%.
            binding.percentage.text = "${Utils.getPercentage(item.progress.toDouble(), 100.0).toString().split(".")[0]}%"
            binding.size.text = Utils.toFileSize(item.totalBytes)
            
            // Progress of 100 or more shows the tick and size, 1 to 99 shows the bar and
            // percentage, and 0 or less shows the bar. At zero a receiver shows 0% and a sender
            // shows the file size.
            when {
                item.progress >= 100 -> {
                    binding.percentage.visibility = View.GONE
                    binding.size.visibility = View.VISIBLE
                    binding.progress.visibility = View.GONE
                    binding.ivTick.visibility = View.VISIBLE
                }
                item.progress > 0 -> {
                    binding.percentage.visibility = View.VISIBLE
                    binding.size.visibility = View.GONE
                    binding.ivTick.visibility = View.GONE
                    binding.progress.visibility = View.VISIBLE
                }
                else -> {
                    if (isReceiver) {
                        binding.size.visibility = View.GONE
                        binding.percentage.text = "0%"
                        binding.percentage.visibility = View.VISIBLE
                    } else {
                        binding.size.visibility = View.VISIBLE
                        binding.percentage.visibility = View.GONE
                    }
                    binding.ivTick.visibility = View.GONE
                    binding.progress.visibility = View.VISIBLE
                }
            }
        }

        /**
         * Labels without their own icon, such as Photoshop, fall back to the general image. Glide
         * loads the local drawable with its disk cache turned off.
         */
        private fun setFileTypeIcon(fileName: String) {
            val context = itemView.context
            val fileType = classifyDocument(fileName)
            val img = when (fileType) {
                "Text", "Word" -> R.drawable.docs
                "excel" -> R.drawable.exel
                "PPT" -> R.drawable.ppt
                "Apps" -> R.drawable.apps
                "audio" -> R.drawable.music
                "video" -> R.drawable.ic_video
                "pics" -> R.drawable.image
                "Unknown Document" -> R.drawable.image_general
                "zip" -> R.drawable.zip
                "PDF" -> R.drawable.pdf
                else -> R.drawable.image_general
            }
            AppCompatResources.getDrawable(context, img)?.let { drawable ->
                Glide.with(context)
                    .load(drawable)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(binding.img)
            }
        }

        /**
         * The extension is taken after the last dot and lowercased, so Report.PDF maps to PDF. A
         * name with no dot gives an empty extension and maps to Unknown Document.
         */
        private fun classifyDocument(fileName: String): String =
            when (fileName.substringAfterLast('.', "").lowercase()) {
                "doc", "docx" -> "Word"
                "pdf" -> "PDF"
                "psd" -> "Photoshop"
                "ppt", "pptx" -> "PPT"
                "rtf", "md", "txt", "odt" -> "Text"
                "svg", "png", "jpg", "jpeg", "webp" -> "pics"
                "zip", "rar" -> "zip"
                "xls", "xlsx" -> "excel"
                "mp3" -> "audio"
                "mp4" -> "video"
                "apk" -> "Apps"
                else -> "Unknown Document"
            }

        /**
         * Nothing happens unless the row sits in a MainActivity. The analytic event is posted
         * before the switch, for example transfer_item_open_pdf, so Apps is logged even though it
         * opens nothing. Photoshop and Unknown Document show the cannot-open toast.
         */
        fun handleItemClick(item: DataModel) {
            val activity = (itemView.context as? MainActivity) ?: return
            val fileType = classifyDocument(item.name)
            FirebaseEventsHelper.postAnalytic("transfer_item_open_${fileType.lowercase()}")
            when (fileType) {
                "PDF" -> OpenDataUtils.openImages(item.path, activity)
                "PPT" -> OpenDataUtils.openImages(item.path, activity)
                "zip" -> OpenDataUtils.openImages(item.path, activity)
                "Text" -> OpenDataUtils.openImages(item.path, activity)
                "Word" -> OpenDataUtils.openImages(item.path, activity)
                "Apps" -> return
                "pics" -> OpenDataUtils.openImages(item.path, activity)
                "audio" -> OpenDataUtils.openImages(item.path, activity)
                "excel" -> OpenDataUtils.openImages(item.path, activity)
                "video" -> OpenDataUtils.openImages(item.path, activity)
                else -> {
                    Toast.makeText(
                        itemView.context,
                        itemView.context.getString(R.string.cant_open_file),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
