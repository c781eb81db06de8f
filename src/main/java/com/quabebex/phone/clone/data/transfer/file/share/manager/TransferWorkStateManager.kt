/*
 * Turns WorkManager status for a transfer into TransferState values, and separately holds a
 * current state that callers set by hand. observeWork turns the LiveData for all work items
 * sharing a tag into a flow, picks one item on each emission and converts it through
 * convertWorkInfoToState. observeWork never writes to currentState, so callers must keep the two
 * in step themselves.
 */
package com.quabebex.phone.clone.data.transfer.file.share.manager

import android.content.Context
import android.util.Log
import androidx.lifecycle.asFlow
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.quabebex.phone.clone.data.transfer.file.share.model.TransferState
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * Hilt makes this a singleton, so every injection site shares the same currentState holder.
 */
@Singleton
class TransferWorkStateManager @Inject constructor(@ApplicationContext private val context: Context) {

    companion object {
        private const val TAG = "TransferWorkStateManager"
    }

    /**
     * Created on first use from the application context.
     */
    private val workManager by lazy { WorkManager.getInstance(context) }

    /**
     * Starts at IDLE, and only updateState and resetState change it.
     */
    private val _currentState = MutableStateFlow<TransferState>(TransferState.IDLE)
    val currentState: Flow<TransferState> = _currentState.asStateFlow()

    fun observeWork(workId: String): Flow<TransferState> {
        return try {
            Log.d(TAG, "Starting to observe work: $workId")
            // workId is passed as a tag, so every work item carrying that tag is reported each
            // time the LiveData changes.
            workManager.getWorkInfosByTagLiveData(workId)
                .asFlow()
                .map { workInfos ->
                    Log.d(TAG, "WorkInfos received: ${workInfos.size} works")

                    // Lấy work info mới nhất hoặc work đang chạy
                    val activeWork =
                        workInfos.lastOrNull { it.state == WorkInfo.State.RUNNING || it.state == WorkInfo.State.ENQUEUED || it.state == WorkInfo.State.SUCCEEDED || it.state == WorkInfo.State.FAILED || it.state == WorkInfo.State.BLOCKED }
                            ?: workInfos.lastOrNull()

                    // The filter above admits every state except CANCELLED, so the fallback
                    // matters only when all items are cancelled: [RUNNING, CANCELLED] gives
                    // RUNNING, [CANCELLED] gives that item, and an empty list gives null, which
                    // converts to IDLE.
                    if (activeWork != null) {
                        Log.d(TAG, "Found active work: state=${activeWork.state}, progress=${activeWork.progress.keyValueMap}")
                    } else {
                        Log.w(TAG, "No active work found in ${workInfos.size} works")
                    }

                    val state = convertWorkInfoToState(activeWork)
                    Log.d(TAG, "Converted state: $state")
                    state
                }
        } catch (e: Exception) {
            // Only errors thrown while building the flow reach this catch, and the caller then
            // gets a single IDLE value.
            Log.e(TAG, "Error observing work: $workId", e)
            flowOf(TransferState.IDLE)
        }
    }

    /**
     * A null WorkInfo maps to IDLE, and each WorkInfo.State has its own branch, so the when needs
     * no else.
     */
    private fun convertWorkInfoToState(workInfo: WorkInfo?): TransferState {
        if (workInfo == null) return TransferState.IDLE

        return when (workInfo.state) {
            // Both states mean the worker has not started yet, so both show as connecting.
            WorkInfo.State.ENQUEUED, WorkInfo.State.BLOCKED -> TransferState.CONNECTING()
            WorkInfo.State.RUNNING -> {
                val progress = workInfo.progress
                val state = progress.getString("state")

                // A running worker can report that it is finished through its progress data, so
                // the state reads SUCCESS before WorkInfo itself reaches SUCCEEDED.
                if (state == "SUCCESS") {
                    val totalFiles = progress.getInt("total_files", 0)
                    val totalBytes = progress.getLong("total_bytes", 0L)
                    TransferState.SUCCESS(totalFiles, totalBytes)
                } else {
                    // Missing progress keys read as 0, so a worker that has just started shows 0
                    // of 0 files and bytes.
                    val progressPercent = progress.getInt("progress", 0)
                    val currentFile = progress.getString("current_file") ?: "Transferring..."
                    val completedFiles = progress.getInt("completed_files", 0)
                    val totalFiles = progress.getInt("total_files", 0)
                    val totalBytes = progress.getLong("total_bytes", 0L)
                    val transferredBytes = progress.getLong("transferred_bytes", 0L)
                    val currentFileBytes = progress.getLong("current_file_bytes", 0L)
                    val currentFileTotalBytes = progress.getLong("current_file_total_bytes", 0L)

                    TransferState.TRANSFERRING(
                        currentFile = currentFile,
                        fileProgress = progressPercent,
                        totalFiles = totalFiles,
                        completedFiles = completedFiles,
                        totalBytes = totalBytes,
                        transferredBytes = transferredBytes,
                        currentFileBytes = currentFileBytes,
                        currentFileTotalBytes = currentFileTotalBytes
                    )
                }
            }

            WorkInfo.State.SUCCEEDED -> {
                // Finished work is read from outputData, and any key the worker did not set counts
                // as 0.
                val totalFiles = workInfo.outputData.getInt("total_files", 0)
                val totalBytes = workInfo.outputData.getLong("total_bytes", 0L)
                TransferState.SUCCESS(totalFiles, totalBytes)
            }

            WorkInfo.State.FAILED -> {
                // Without an "error" key, a generic message is used.
                val error = workInfo.outputData.getString("error") ?: "Transfer failed"
                TransferState.FAILED(error)
            }

            WorkInfo.State.CANCELLED -> TransferState.CANCELLED
        }
    }

    /**
     * This overwrites any earlier value with no check against the observed work.
     */
    fun updateState(state: TransferState) {
        _currentState.value = state
    }

    fun resetState() {
        _currentState.value = TransferState.IDLE
    }
}
