package com.quabebex.phone.clone.data.transfer.file.share.workers

import android.content.Context
import android.util.Log
import androidx.work.WorkerParameters
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quabebex.phone.clone.data.transfer.file.share.model.FileTransferItem
import com.quabebex.phone.clone.data.transfer.file.share.model.HistoryModel
import com.quabebex.phone.clone.data.transfer.file.share.utils.AndroidVersionHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.FileUtils
import com.quabebex.phone.clone.data.transfer.file.share.utils.Utils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel

class SendFileWorker(
    context: Context,
    params: WorkerParameters
) : BaseTransferWorker(context, params) {

    companion object {
        private const val TAG = "SendFileWorker"
    }

    // Worker coroutine management
    private val workerJob = SupervisorJob()
    /**
     * UNLIMITED capacity means senders never suspend on progress updates; cleanup closes it.
     */
    private val progressChannel = Channel<PayloadProgressUpdate>(Channel.UNLIMITED)

    // ============================================================================
    // UTILITY METHODS
    // ============================================================================

    private suspend fun saveToHistory(fileItem: FileTransferItem, file: File) {
        // Any failure is only logged and never rethrown, so history problems don't fail the send.
        try {
            val calInstance = Calendar.getInstance()
            // Month abbreviations follow the device locale, so stored dates differ between
            // locales.
            val currentDate = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
                .format(calInstance.time)

            // Names are matched ignoring case, and these two export files are always labelled
            // "Contacts", overriding any declared fileType.
            val fileType =
                if (fileItem.name.equals("contacts_export.vcf", ignoreCase = true) ||
                    fileItem.name.equals("contacts_export.csv", ignoreCase = true)
                ) {
                    "Contacts"
                } else {
                    fileItem.fileType ?: FileUtils.getFileType(fileItem.name)
                }

            val mimeType = fileItem.mimeType ?: FileUtils.getMimeType(fileItem.name)
            // With no DAO available, history is skipped without logging.
            val historyDao = getHistoryDao() ?: return

            val history = HistoryModel(
                id = fileItem.id.toString(),
                path = fileItem.path,
                name = fileItem.name,
                date = currentDate,
                // Prefer the on-disk size; fall back to the declared size when unknown
                size = AndroidVersionHelper.getFileSize(file).takeIf { it > 0 }?.let { Utils.toFileSize(it) }
                    ?: Utils.toFileSize(fileItem.size),
                fileType = fileType,
                isSent = true,
                timeStamp = System.currentTimeMillis(),
                mimeType = mimeType
            )

            historyDao.insert(history)

        } catch (e: Exception) {
            Log.e(TAG, "Failed to save history for: ${fileItem.name}", e)
        }
    }

    private fun parseFilesFromJson(json: String): List<FileTransferItem> {
        return try {
            val type = object : TypeToken<List<FileTransferItem>>() {}.type
            // Gson returns null for empty input or a literal "null", so that becomes an empty
            // list, which is also what malformed JSON yields; callers can't tell them apart.
            Gson().fromJson<List<FileTransferItem>>(json, type) ?: emptyList()
        } catch (e: Exception) {
            Log.e(TAG, "Failed to parse files JSON", e)
            emptyList()
        }
    }

    override suspend fun cleanup() {
        super.cleanup()
        // One try block covers every step, so an exception skips the steps after it.
        try {
            workerJob.cancel()
            getConnectionStateManager().setTransferActive(false)
            getTransferCoordinator().reset()
            progressChannel.close()
            Log.d(TAG, "Cleanup completed")
        } catch (e: Exception) {
            Log.e(TAG, "Error during cleanup", e)
        }
    }

    private data class PayloadProgressUpdate(
        val payloadId: Long,
        val bytesTransferred: Long,
        val totalBytes: Long
    )
}
