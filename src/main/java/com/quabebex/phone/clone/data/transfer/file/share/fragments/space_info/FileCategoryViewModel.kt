/*
 * Gathers storage usage for images, audios, videos, documents and installed apps, and publishes it
 * as one list through a StateFlow. fetchFileCategories runs each scan in turn on the IO
 * dispatcher. Media figures come from MediaStore size queries, documents from a flat listing of
 * the public Documents folder, and apps from each package's source file size. Each scan's byte
 * total becomes display text through formatFileSize and a 0..1 fraction through calculateProgress.
 * The flow value is replaced only after all five scans finish, while resetData clears it back to
 * empty.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.space_info

import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.model.FileCategory
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FileCategoryViewModel : ViewModel() {
    /**
     * The flow starts empty, so collectors first receive an empty list before any fetch completes.
     */
    private val _fileCategories = MutableStateFlow<List<FileCategory>>(emptyList())
    val fileCategories: StateFlow<List<FileCategory>> = _fileCategories.asStateFlow()

    /**
     * Each call launches a separate coroutine and earlier ones are not cancelled, so whichever
     * finishes last sets the value. The list order is always Images, Audios, Videos, Documents,
     * Apps.
     */
    fun fetchFileCategories(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            val categories = mutableListOf<FileCategory>()

            // Fetch Images
            categories.add(fetchMediaFiles(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Images"))

            // Fetch Audios
            categories.add(fetchMediaFiles(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Audios"))

            // Fetch Videos
            categories.add(fetchMediaFiles(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Videos"))

            // Fetch Documents
            categories.add(fetchDocuments())

            // Fetch Apps
            categories.add(fetchInstalledApps(context))

            // Publish the result on the main thread
            withContext(Dispatchers.Main) {
                _fileCategories.value = categories
            }
        }
    }

    /**
     * Counts rows and sums the SIZE column for one MediaStore collection. A null cursor leaves
     * both the count and the total at zero.
     */
    private fun fetchMediaFiles(context: Context, uri: Uri, categoryName: String): FileCategory {
        var fileCount = 0
        var totalSize = 0L
        val projection = arrayOf(MediaStore.MediaColumns.SIZE)

        val cursor: Cursor? = context.contentResolver.query(uri, projection, null, null, null)
        cursor?.use {
            val sizeIndex = it.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)
            while (it.moveToNext()) {
                try {
                    // A row is counted only if its size reads without throwing, which keeps
                    // fileCount and totalSize in step.
                    totalSize += it.getLong(sizeIndex)
                    fileCount++
                } catch (e: Exception) {
                    android.util.Log.w("FileCategoryViewModel", "Error reading size", e)
                }
            }
        }

        val progress = calculateProgress(totalSize)
        return FileCategory(categoryName, fileCount, formatFileSize(totalSize), progress, getIconResId(categoryName))
    }

    /**
     * Only the top-level entries of the public Documents directory are examined. Subfolders raise
     * fileCount but add 0 bytes, because only regular files are measured.
     */
    private fun fetchDocuments(): FileCategory {
        var fileCount = 0
        var totalSize = 0L
        val documentsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
        // listFiles returns null when the directory is missing or cannot be listed, which gives 0
        // files and 0 bytes.
        val files = documentsDir?.listFiles()
        fileCount = files?.size ?: 0

        if (files != null) {
            try {
                for (file in files) {
                    val fileSize = try {
                        if (file.exists() && file.isFile) file.length() else 0L
                    } catch (e: Exception) {
                        android.util.Log.w("FileCategoryViewModel", "Error getting file size: ${file.name}", e)
                        0L
                    }
                    totalSize += fileSize
                }
            } catch (e: Exception) {
                android.util.Log.e("FileCategoryViewModel", "Error calculating documents size", e)
            }
        }

        val progress = calculateProgress(totalSize)
        return FileCategory("Documents", fileCount, formatFileSize(totalSize), progress, R.drawable.ic_docs)
    }

    private fun fetchInstalledApps(context: Context): FileCategory {
        var appCount = 0
        var totalSize = 0L
        
        val packages = context.packageManager.getInstalledPackages(PackageManager.GET_META_DATA)
        appCount = packages.size

        for (packageInfo in packages) {
            val size = try {
                // Only the file at sourceDir is measured. An app with no applicationInfo or an
                // empty path still counts but adds 0 bytes.
                val sourceDir = packageInfo.applicationInfo?.sourceDir
                if (sourceDir.isNullOrEmpty()) {
                    0L
                } else {
                    val file = File(sourceDir)
                    if (file.exists() && file.isFile) file.length() else 0L
                }
            } catch (e: Exception) {
                android.util.Log.w("FileCategoryViewModel", "Error getting app size for ${packageInfo.packageName}", e)
                0L
            }
            totalSize += size
        }

        val progress = calculateProgress(totalSize)
        return FileCategory("Apps", appCount, formatFileSize(totalSize), progress, R.drawable.ic_apps)
    }

    /**
     * Uses 1024-based units and picks the largest unit whose value is at least 1. For example,
     * 1,572,864 bytes gives kb 1536 and mb 1.5, so the result is "1.50 MB". Anything under 1024
     * bytes prints as raw bytes, such as "512 B". String.format uses the default locale, so the
     * decimal separator can vary.
     */
    private fun formatFileSize(size: Long): String {
        val kb = size / 1024.0
        val mb = kb / 1024.0
        val gb = mb / 1024.0

        return when {
            gb >= 1 -> String.format("%.2f GB", gb)
            mb >= 1 -> String.format("%.2f MB", mb)
            kb >= 1 -> String.format("%.2f KB", kb)
            else -> "$size B"
        }
    }

    /**
     * Scales against a fixed ceiling, not the device's real capacity. For example, 5,368,709,120
     * bytes gives 0.5, and any total above the ceiling clamps to 1.
     */
    private fun calculateProgress(size: Long): Float {
        val maxSize = 10737418240L // 10 GB
        return (size.toFloat() / maxSize).coerceIn(0f, 1f)
    }

    /**
     * Only fetchMediaFiles calls this, with the three media names. Documents and Apps pass their
     * icons directly.
     */
    private fun getIconResId(categoryName: String): Int {
        return when (categoryName) {
            "Images" -> R.drawable.ic_images
            "Videos" -> R.drawable.ic_videos
            "Documents" -> R.drawable.ic_docs
            "Apps" -> R.drawable.ic_apps
            "Audios" -> R.drawable.ic_audios
            else -> R.drawable.ic_images
        }
    }

    /**
     * This does not cancel a fetch that is already running, so that fetch can later overwrite the
     * cleared list.
     */
    fun resetData() {
        viewModelScope.launch {
            _fileCategories.value = emptyList()
        }
    }
}
