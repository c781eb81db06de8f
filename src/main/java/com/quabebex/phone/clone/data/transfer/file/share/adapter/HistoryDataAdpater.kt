/*
 * Shows transfer history entries in a RecyclerView list, each row with its name, a type icon and a
 * tap action. Rows arrive through the list property, and DiffCallback matches entries by id and
 * compares them with equals to work out what changed. On bind, the row type comes from the stored
 * type or, failing that, from classifyDocument on the name, and is then mapped to a drawable that
 * Glide loads into the icon view. A tap logs an analytics event and, for recognised file kinds,
 * hands the entry's uri to OpenDataUtils.openImages; other kinds show a toast.
 */
package com.quabebex.phone.clone.data.transfer.file.share.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.databinding.HistoryItemBinding
import com.quabebex.phone.clone.data.transfer.file.share.model.HistoryModel
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.OpenDataUtils
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener
import java.util.Locale

class HistoryDataAdpater :
    ListAdapter<HistoryModel, HistoryDataAdpater.PayloadViewHolder>(DiffCallback) {

    /**
     * Reading gives currentList; writing hands the list to submitList, which diffs on a background
     * thread, so a read right after a write can still return the previous list until the diff is
     * applied.
     */
    var list: List<HistoryModel>
        get() = currentList
        set(value) {
            submitList(value)
        }

    /**
     * Holds only the row binding; all per-row content is set again in onBindViewHolder.
     */
    inner class PayloadViewHolder(
        val binding: HistoryItemBinding
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayloadViewHolder {
        val binding = HistoryItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return PayloadViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PayloadViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.name.text = item.name

        val ctx: Context = holder.itemView.context

        // Use the stored type; fall back to classifying the file name when it is missing.
        val resolvedType = when {
            // Example: a null type with the name "notes.docx" gives "Word"; if both are null or
            // empty the result is "Unknown", which falls to the general icon below.
            !item.type.isNullOrEmpty() -> item.type
            !item.name.isNullOrEmpty() -> classifyDocument(item.name)
            else -> "Unknown"
        }

        // Each branch loads a resource drawable through Glide with memory caching left on and disk
        // caching off. Stored types and classifyDocument results share this switch, so both
        // capitalised and lowercase labels appear; anything unmatched, such as "Photoshop" or
        // "Unknown Document", gets image_general.
        when (resolvedType) {
            "PDF" -> AppCompatResources.getDrawable(ctx, R.drawable.pdf)?.let { drawable ->
                Glide.with(ctx).load(drawable).skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.binding.img)
            }

            "PPT" -> AppCompatResources.getDrawable(ctx, R.drawable.ppt)?.let { drawable ->
                Glide.with(ctx).load(drawable).skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.binding.img)
            }

            "zip" -> AppCompatResources.getDrawable(ctx, R.drawable.zip)?.let { drawable ->
                Glide.with(ctx).load(drawable).skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.binding.img)
            }

            "Apps" -> AppCompatResources.getDrawable(ctx, R.drawable.apps)?.let { drawable ->
                Glide.with(ctx).load(drawable).skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.binding.img)
            }

            "Text", "Word" -> AppCompatResources.getDrawable(ctx, R.drawable.docs)?.let { drawable ->
                Glide.with(ctx).load(drawable).skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.binding.img)
            }

            "pics" -> AppCompatResources.getDrawable(ctx, R.drawable.ic_images)?.let { drawable ->
                Glide.with(ctx).load(drawable).skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.binding.img)
            }

            "Audio" -> AppCompatResources.getDrawable(ctx, R.drawable.music)?.let { drawable ->
                Glide.with(ctx).load(drawable).skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.binding.img)
            }

            "Image" -> AppCompatResources.getDrawable(ctx, R.drawable.ic_images)?.let { drawable ->
                Glide.with(ctx).load(drawable).skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.binding.img)
            }

            "Video" -> AppCompatResources.getDrawable(ctx, R.drawable.ic_video)?.let { drawable ->
                Glide.with(ctx).load(drawable).skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.binding.img)
            }

            "audio" -> AppCompatResources.getDrawable(ctx, R.drawable.music)?.let { drawable ->
                Glide.with(ctx).load(drawable).skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.binding.img)
            }

            "excel" -> AppCompatResources.getDrawable(ctx, R.drawable.exel)?.let { drawable ->
                Glide.with(ctx).load(drawable).skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.binding.img)
            }

            "video" -> AppCompatResources.getDrawable(ctx, R.drawable.ic_video)?.let { drawable ->
                Glide.with(ctx).load(drawable).skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.binding.img)
            }

            "Archive" -> AppCompatResources.getDrawable(ctx, R.drawable.zip)?.let { drawable ->
                Glide.with(ctx).load(drawable).skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.binding.img)
            }

            "Document" -> {
                // Pick the icon by the file's extension.
                val extension = item.name?.substringAfterLast(".", "")?.lowercase()
                // The empty default in substringAfterLast means a name with no dot, or a null
                // name, falls to docs; for example "sheet.XLSX" lowercases to "xlsx" and picks
                // exel.
                val docDrawable = when (extension) {
                    "pdf" -> R.drawable.pdf
                    "ppt" -> R.drawable.ppt
                    "pptx" -> R.drawable.ppt
                    "xls" -> R.drawable.exel
                    "xlsx" -> R.drawable.exel
                    else -> R.drawable.docs
                }
                AppCompatResources.getDrawable(ctx, docDrawable)?.let { drawable ->
                    Glide.with(ctx).load(drawable).skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.binding.img)
                }
            }

            else -> AppCompatResources.getDrawable(ctx, R.drawable.image_general)?.let { drawable ->
                Glide.with(ctx).load(drawable).skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.binding.img)
            }
        }

        // If the context is not an Activity, the toasts and the open call below do nothing.
        val activity = ctx as? Activity
        // Clears any listener a recycled holder carries from an earlier row before the new one is
        // set.
        holder.itemView.setOnClickListener(null)

        holder.itemView.setAnalyticsClickListener("history_item_click") {
            // The event name ends in the lowercased resolved type, so "PDF" posts
            // history_item_open_pdf.
            FirebaseEventsHelper.postAnalytic("history_item_open_${resolvedType.lowercase()}")

            val name = item.name
            if (name == null) {
                activity?.let {
                    Toast.makeText(it, it.getString(R.string.cant_open_file), Toast.LENGTH_SHORT)
                        .show()
                }
                return@setAnalyticsClickListener
            }

            // The open decision classifies the name again instead of using resolvedType, so a
            // stored type has no effect here. Only the listed labels fall through to the open
            // call, "Apps" returns without feedback, and every other label, such as "Photoshop" or
            // "Unknown Document", shows the cannot-open toast.
            when (classifyDocument(name)) {
                "PDF", "PPT", "zip", "Text", "Word", "pics", "excel", "video" -> {}

                "Apps" -> {
                    return@setAnalyticsClickListener
                }

                else -> {
                    activity?.let {
                        Toast.makeText(it, it.getString(R.string.cant_open_file), Toast.LENGTH_SHORT)
                            .show()
                    }
                    return@setAnalyticsClickListener
                }
            }

            // Reached only for the listed labels; the uri is passed as stored in the entry.
            activity?.let { OpenDataUtils.openImages(item.uri, it) }
        }
    }

    /**
     * Lowercases the text after the last dot and maps it to a label, used both for the icon
     * fallback and for the tap decision. A name with no dot is matched whole, so "README" becomes
     * "readme" and returns "Unknown Document"; "Trip.Photo.JPG" yields "jpg" and "pics".
     */
    fun classifyDocument(fileName: String): String {
        return when (fileName.substringAfterLast('.').lowercase(Locale.getDefault())) {
            "pdf" -> "PDF"
            "doc" -> "Word"
            "docx" -> "Word"
            "txt" -> "Text"
            "rtf" -> "Text"
            "odt" -> "Text"
            "ppt" -> "PPT"
            "pptx" -> "PPT"
            "xls" -> "excel"
            "svg" -> "pics"
            "xlsx" -> "excel"
            "psd" -> "Photoshop"
            "png" -> "pics"
            "PNG" -> "pics"
            "jpg" -> "pics"
            "jpeg" -> "pics"
            "md" -> "Text"
            "webp" -> "pics"
            "zip" -> "zip"
            "rar" -> "zip"
            "apk" -> "Apps"
            "mp4" -> "video"
            "mp3" -> "audio"
            else -> "Unknown Document"
        }
    }

    companion object {
        /**
         * Entries count as the same item when their ids match, and as unchanged when equals holds,
         * which decides whether a row is rebound.
         */
        private val DiffCallback = object : DiffUtil.ItemCallback<HistoryModel>() {
            override fun areItemsTheSame(oldItem: HistoryModel, newItem: HistoryModel): Boolean =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: HistoryModel, newItem: HistoryModel): Boolean =
                oldItem == newItem
        }
    }
}
