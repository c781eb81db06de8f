/*
 * Starts send and receive file transfers as unique WorkManager jobs and cancels them. Each start
 * method holds a mutex while it cancels the earlier job under the same unique name, serialises its
 * inputs into work data with a fresh UUID, enqueues with REPLACE and stores that UUID in a shared
 * atomic reference. cancelTransfer takes the same mutex, cancels both unique names, polls until
 * their jobs finish or three seconds pass, then clears the stored id. Because all three hold the
 * mutex, a start cannot run in the middle of a cancel's polling.
 */
package com.quabebex.phone.clone.data.transfer.file.share.repository

import android.content.Context
import android.util.Log
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.google.gson.Gson
import com.quabebex.phone.clone.data.transfer.file.share.model.FileTransferItem
import com.quabebex.phone.clone.data.transfer.file.share.utils.AndroidVersionHelper
import com.quabebex.phone.clone.data.transfer.file.share.workers.ReceiveFileWorker
import com.quabebex.phone.clone.data.transfer.file.share.workers.SendFileWorker
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

@Singleton
class FileTransferRepositoryImpl @Inject constructor(
    @ApplicationContext private val context: Context
) : FileTransferRepository {

    /**
     * Lazy, so WorkManager is only looked up on first use and not when Hilt builds the singleton.
     */
    private val workManager: WorkManager by lazy { WorkManager.getInstance(context) }
    private val gson = Gson()
    /**
     * One slot shared by send and receive, so whichever transfer started last overwrites the
     * other's id.
     */
    private val currentWorkId = AtomicReference<String?>(null)
    /**
     * Serialises starts and cancels so the enqueue and the id update happen as one step.
     */
    private val workIdMutex = Mutex()

    companion object {
        private const val TAG = "FileTransferRepository"
        private const val WORK_NAME_SEND = "send_file_transfer"
        private const val WORK_NAME_RECEIVE = "receive_file_transfer"
    }

    override suspend fun startSendTransfer(
        files: List<FileTransferItem>,
        endpointId: String?
    ): String = workIdMutex.withLock {
        // The error is logged and rethrown, so callers see the failure and currentWorkId keeps its
        // previous value.
        try {
            // Cancel any existing send work
            workManager.cancelUniqueWork(WORK_NAME_SEND)

            val workId = UUID.randomUUID().toString()
            // The whole file list travels to the worker as one JSON string in the input data.
            val filesJson = gson.toJson(files)

            // Use version-aware constraints
            val constraints = AndroidVersionHelper.getRecommendedConstraints()

            // A null endpoint is stored as an empty string, so the worker reads "" rather than
            // null.
            val inputData = workDataOf(
                "work_id" to workId,
                "transfer_type" to "SEND",
                "endpoint_id" to (endpointId ?: ""),
                "files_json" to filesJson
            )

            // If the expedited quota is used up, the request runs as ordinary work instead of
            // being rejected; the workId tag lets callers look the job up by the returned id.
            val sendWork = OneTimeWorkRequestBuilder<SendFileWorker>()
                .setConstraints(constraints)
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .setInputData(inputData)
                .addTag("file_transfer")
                .addTag("send_transfer")
                .addTag(workId)
                .build()

            // Unique work name ensures a single send transfer
            workManager.enqueueUniqueWork(
                WORK_NAME_SEND,
                ExistingWorkPolicy.REPLACE,
                sendWork
            )


            // Set only after enqueueUniqueWork returns, so a failed enqueue never records an id.
            currentWorkId.set(workId)
            Log.d(TAG, "Send transfer started with workId: $workId")
            workId

        } catch (e: Exception) {
            Log.e(TAG, "Failed to start send transfer", e)
            throw e
        }
    }

    override suspend fun startReceiveTransfer(endpointId: String?): String = workIdMutex.withLock {
        try {
            // Clears any receive job still running before the replacement is queued.
            workManager.cancelUniqueWork(WORK_NAME_RECEIVE)

            val workId = UUID.randomUUID().toString()
            val constraints = AndroidVersionHelper.getRecommendedConstraints()

            val inputData = workDataOf(
                "work_id" to workId,
                "transfer_type" to "RECEIVE",
                "endpoint_id" to (endpointId ?: "")
            )

            val receiveWork = OneTimeWorkRequestBuilder<ReceiveFileWorker>()
                .setConstraints(constraints)
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .setInputData(inputData)
                .addTag("file_transfer")
                .addTag("receive_transfer")
                .addTag(workId)
                .build()

            workManager.enqueueUniqueWork(
                WORK_NAME_RECEIVE,
                ExistingWorkPolicy.REPLACE,
                receiveWork
            )

            currentWorkId.set(workId)
            Log.d(TAG, "Receive transfer started with workId: $workId, endpointId: $endpointId")
            workId

        } catch (e: Exception) {
            Log.e(TAG, "Failed to start receive transfer", e)
            throw e
        }
    }

    override suspend fun cancelTransfer(workId: String) {
        // Runs on the IO dispatcher because Future.get() in the polling loop blocks its thread.
        withContext(Dispatchers.IO) {
            workIdMutex.withLock {
                try {
                    Log.d(TAG, "Cancelling transfer: $workId")
                    workManager.cancelUniqueWork(WORK_NAME_SEND)
                    workManager.cancelUniqueWork(WORK_NAME_RECEIVE)

                    val startTime = System.currentTimeMillis()
                    val timeoutMs = 3000L

                    // Poll until both unique works are finished or the timeout elapses
                    var workersStopped = false
                    // At most about 3000 / 50 = 60 sleeps happen, plus the time taken by each pair
                    // of get() calls, before the loop gives up.
                    while (!workersStopped && System.currentTimeMillis() - startTime < timeoutMs) {
                        val sendWorkInfos = workManager.getWorkInfosForUniqueWork(WORK_NAME_SEND).get()
                        val receiveWorkInfos = workManager.getWorkInfosForUniqueWork(WORK_NAME_RECEIVE).get()

                        // all() on an empty list is true, so a unique name with no jobs counts as
                        // finished.
                        val sendWorkFinished = sendWorkInfos.all { it.state.isFinished }
                        val receiveWorkFinished = receiveWorkInfos.all { it.state.isFinished }

                        if (sendWorkFinished && receiveWorkFinished) {
                            workersStopped = true
                            Log.d(TAG, "Workers successfully cancelled")
                        } else {
                            delay(50)
                        }
                    }

                    // A timeout is only logged, and the stored id is still cleared below.
                    if (!workersStopped) {
                        Log.w(TAG, "Worker cancellation timed out after ${timeoutMs}ms")
                    }

                    // This is skipped if anything above throws, leaving the old id in place.
                    currentWorkId.set(null)

                } catch (e: Exception) {
                    // Errors are swallowed here, so the caller gets no signal that cancellation
                    // failed.
                    Log.e(TAG, "Failed to cancel transfer", e)
                }
            }
        }
    }

    /**
     * Returns the last started id until cancelTransfer clears it, even if that job has already
     * finished on its own.
     */
    override fun getCurrentWorkId(): String? {
        return currentWorkId.get()
    }
}
