/*
 * Sorts files by extension into display categories and MIME types, and picks where received files
 * are stored. getStorageDirectoryForFileType combines getFileType with createSmartShareDirectory,
 * so a file name chooses a category subfolder under a shared "Smart Share" folder. Each step falls
 * back to another folder when it fails. notifyMediaScanner makes a saved file visible to media
 * indexing, and the last two methods report free space and a display form of a path. The only
 * state is the fixed extension sets, so the calls can be made in any order.
 */
package com.quabebex.phone.clone.data.transfer.file.share.utils

import android.content.Context
import android.os.Build
import android.os.Environment
import android.webkit.MimeTypeMap
import java.io.File

object FileUtils {
    
    private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "svg", "tiff", "ico", "heic", "heif")
    private val VIDEO_EXTENSIONS = setOf("mp4", "avi", "mkv", "mov", "wmv", "flv", "webm", "m4v", "3gp", "ts", "m2ts")
    private val AUDIO_EXTENSIONS = setOf("mp3", "wav", "flac", "aac", "ogg", "wma", "m4a", "opus", "amr", "3ga")
    private val DOCUMENT_EXTENSIONS = setOf("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "rtf", "odt", "ods", "odp", "csv")
    /**
     * Entries that contain a dot, such as "tar.gz", never match, because getFileExtension keeps
     * only the text after the last dot: "x.tar.gz" yields "gz".
     */
    private val ARCHIVE_EXTENSIONS = setOf("zip", "rar", "7z", "tar", "gz", "bz2", "xz", "tar.gz", "tar.bz2")
    
    fun getFileType(fileName: String): String {
        val extension = getFileExtension(fileName).lowercase()
        
        // The sets are tested in this order and the first match wins. For example, "Photo.JPG"
        // lowercases to "jpg" and gives "Image", while a name with no dot yields "" and falls
        // through to "File".
        return when {
            extension in IMAGE_EXTENSIONS -> "Image"
            extension in VIDEO_EXTENSIONS -> "Video"
            extension in AUDIO_EXTENSIONS -> "Audio"
            extension in DOCUMENT_EXTENSIONS -> "Document"
            extension in ARCHIVE_EXTENSIONS -> "Archive"
            else -> "File"
        }
    }
    
    fun getMimeType(fileName: String): String {
        val extension = getFileExtension(fileName)
        val mimeTypeMap = MimeTypeMap.getSingleton()
        // The extension is lowercased before lookup, and an unknown or empty extension falls back
        // to the generic binary type.
        return mimeTypeMap.getMimeTypeFromExtension(extension.lowercase()) 
            ?: "application/octet-stream"
    }
    
    private fun getFileExtension(fileName: String): String {
        // The empty default means a dotless name such as "README" gives an empty extension, and so
        // does a name ending in a dot.
        return fileName.substringAfterLast('.', "")
    }
    
    /**
     * Notifies the MediaScanner to update its database for the given file.
     */
    fun notifyMediaScanner(context: Context, file: File, mimeType: String? = null) {
        try {
            // A MIME type passed by the caller takes priority; otherwise it is derived from the
            // file name.
            val finalMimeType = mimeType ?: getMimeType(file.name)
            
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                // Android 10+ - Use MediaScannerConnection
                android.media.MediaScannerConnection.scanFile(
                    context,
                    arrayOf(file.absolutePath),
                    arrayOf(finalMimeType)
                ) { path, uri ->
                    android.util.Log.d("FileUtils", "Media scan completed for: $path with URI: $uri")
                }
            } else {
                // Android 9 and below - Use broadcast
                val mediaScanIntent = android.content.Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                mediaScanIntent.data = android.net.Uri.fromFile(file)
                context.sendBroadcast(mediaScanIntent)
                android.util.Log.d("FileUtils", "Media scanner broadcast sent for: ${file.absolutePath}")
            }
            
        } catch (e: Exception) {
            // Errors are only logged, so a failed scan never reaches the caller.
            android.util.Log.e("FileUtils", "Failed to notify media scanner for file: ${file.absolutePath}", e)
        }
    }

    /**
     * Creates the Smart Share directory inside the public Downloads directory,
     * falling back to app-specific or cache storage
     */
    fun createSmartShareDirectory(context: Context): File {
        return try {
            // From Q on, the public Downloads path is used without checking mount state. Below Q,
            // the app-specific Downloads folder is used when external storage is not mounted.
            val smartShareDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ - always use public external storage
                File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Smart Share")
            } else {
                // Android 9 and below - use public external storage if possible
                if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Smart Share")
                } else {
                    // Fallback to app-specific directory
                    File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Smart Share")
                }
            }
            
            // A failed mkdirs is only logged and the folder is still returned, so callers cannot
            // assume it exists.
            if (!smartShareDir.exists()) {
                if (smartShareDir.mkdirs()) {
                    android.util.Log.d("FileUtils", "Created Smart Share directory: ${smartShareDir.absolutePath}")
                } else {
                    android.util.Log.e("FileUtils", "Failed to create Smart Share directory: ${smartShareDir.absolutePath}")
                }
            }
            
            smartShareDir
        } catch (e: Exception) {
            android.util.Log.e("FileUtils", "Error creating Smart Share directory", e)
            // Fallback to app cache directory
            File(context.cacheDir, "Smart Share").also { 
                if (!it.exists()) it.mkdirs()
            }
        }
    }

    /**
     * Gets available storage space in bytes
     */
    fun getAvailableStorage(context: Context): Long {
        return try {
            val storageDir = context.getExternalFilesDir(null) ?: context.filesDir
            val stat = android.os.StatFs(storageDir.absolutePath)
            // Free bytes are available blocks times block size: 1,000 blocks of 4,096 bytes give
            // 4,096,000. Space is measured on the app's external files folder, or on the internal
            // files folder when that is null.
            stat.availableBlocksLong * stat.blockSizeLong
        } catch (e: Exception) {
            android.util.Log.e("FileUtils", "Error getting available storage", e)
            // Because failure yields Long.MAX_VALUE, any size comparison against the result
            // passes.
            Long.MAX_VALUE // Return max value if can't determine
        }
    }

    /**
     * Gets the appropriate directory for storing files based on file type
     */
    fun getStorageDirectoryForFileType(context: Context, fileName: String): File? {
        return try {
            val fileType = getFileType(fileName)
            val baseDirectory = createSmartShareDirectory(context)
            
            // Category names from getFileType map to subfolders, so "song.mp3" lands in "Smart
            // Share/Audio".
            val typeDirectory = when (fileType) {
                "Image" -> File(baseDirectory, "Images")
                "Video" -> File(baseDirectory, "Videos")
                "Audio" -> File(baseDirectory, "Audio")
                "Document" -> File(baseDirectory, "Documents")
                "Archive" -> File(baseDirectory, "Archives")
                else -> File(baseDirectory, "Files")
            }
            
            // Create the type-specific directory if it doesn't exist
            if (!typeDirectory.exists()) {
                if (!typeDirectory.mkdirs()) {
                    android.util.Log.w("FileUtils", "Failed to create type directory: ${typeDirectory.absolutePath}")
                    // This returns from the whole function, giving the base folder when the
                    // subfolder cannot be created.
                    return baseDirectory // Fallback to base directory
                }
            }
            
            typeDirectory
        } catch (e: Exception) {
            // Fallback to base Smart Share directory
            createSmartShareDirectory(context)
        }
    }

    /**
     * Get a human-readable path for the storage location
     */
    fun getReadablePath(path: String): String {
        return try {
            // A path under the primary storage root has that prefix replaced by "Internal
            // Storage", and each slash becomes " > ". With root "/storage/emulated/0",
            // "/storage/emulated/0/Download/a.jpg" becomes "Internal Storage > Download > a.jpg",
            // and "/data/x" becomes " > data > x".
            val externalStorage = Environment.getExternalStorageDirectory().absolutePath
            (if (path.startsWith(externalStorage)) path.replaceFirst(externalStorage, "Internal Storage") else path)
                .replace("/", " > ")
                .replace(" >  > ", " > ")
        } catch (e: Exception) {
            // On any error the raw path is returned unchanged.
            path
        }
    }
}
