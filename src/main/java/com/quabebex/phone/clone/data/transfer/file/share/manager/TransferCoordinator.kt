/*
 * Keeps one shared file-transfer coordination state in a flow, and every mutating call replaces it
 * with a new copy under one mutex. initializeTransfer starts a transfer or raises its expected
 * file count. The two ready markers set the sender and receiver flags. The per-file calls record a
 * status for each payload id and recount completed files from that map. reset returns everything
 * to defaults. The atomic fields are never incremented in place: each update puts fresh instances
 * into the copy.
 */
package com.quabebex.phone.clone.data.transfer.file.share.manager

import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Singleton coordinator for file transfer
 * Tracks sender/receiver readiness and per-file transfer state
 */
@Singleton
class TransferCoordinator @Inject constructor() {

    companion object {
        private const val TAG = "TransferCoordinator"
    }

    /**
     * Transfer coordination state
     */
    data class TransferCoordinationState(
        val isActive: Boolean = false,
        val senderReady: Boolean = false,
        val receiverReady: Boolean = false,
        val totalFiles: Int = 0,
        val expectedFiles: Int = 0,
        val completedFiles: AtomicInteger = AtomicInteger(0),
        val totalBytes: AtomicLong = AtomicLong(0L),
        val transferredBytes: AtomicLong = AtomicLong(0L),
        val currentFileIndex: AtomicInteger = AtomicInteger(0),
        val fileStatusMap: ConcurrentHashMap<Long, FileStatus> = ConcurrentHashMap()
    ) {
        /**
         * True only when both flags are set, so a default or freshly reset state reports false.
         */
        val isBothReady: Boolean
            get() = senderReady && receiverReady
    }

    /**
     * Only COMPLETED feeds the completed-file count; the other values are just stored per payload.
     */
    enum class FileStatus {
        PENDING,
        SENDING,
        RECEIVING,
        COMPLETED,
        FAILED
    }

    /**
     * The data-class copy is shallow, so old and new states share any field not passed to copy,
     * including the status map, unless it is cloned first.
     */
    private val _coordinationState = MutableStateFlow(TransferCoordinationState())
    /**
     * Serializes each read-copy-write sequence so two callers cannot both copy the same old state
     * and lose one update.
     */
    private val stateMutex = Mutex()

    /**
     * Initialize transfer coordination
     * If already active, only updates when called again with more files
     */
    suspend fun initializeTransfer(totalFiles: Int) {
        // Example: on an idle state, initializeTransfer(3) creates an active state expecting 3. A
        // later call with 5 raises it to 5 and keeps the flags and statuses, while a call with 2
        // changes nothing. If the state is active but expects 0, the next call builds a fresh
        // state instead.
        stateMutex.withLock {
            val currentState = _coordinationState.value

            // If a transfer is already active with expected files, reuse existing state
            if (currentState.isActive && currentState.expectedFiles > 0) {
                // Update expected files if new count is greater (for adding more files)
                if (totalFiles > currentState.expectedFiles) {
                    val updatedState = currentState.copy(
                        totalFiles = totalFiles,
                        expectedFiles = totalFiles
                    )
                    _coordinationState.value = updatedState
                    Log.d(TAG, "Transfer updated: $totalFiles files (was ${currentState.expectedFiles})")
                } else {
                    Log.d(TAG, "Transfer already initialized with ${currentState.expectedFiles} files, keeping existing")
                }
                return@withLock
            }

            // Create new transfer
            val newState = TransferCoordinationState(
                isActive = true,
                totalFiles = totalFiles,
                expectedFiles = totalFiles
            )
            // A fresh state clears any ready flags and file statuses set earlier. Calling a ready
            // marker before the first initializeTransfer therefore has its flag wiped here.
            _coordinationState.value = newState
            Log.d(TAG, "Transfer initialized: $totalFiles files")
        }
    }

    /**
     * Mark sender as ready
     */
    suspend fun markSenderReady() {
        stateMutex.withLock {
            val currentState = _coordinationState.value
            // The flag survives initializeTransfer's reuse branch but is cleared by a fresh
            // initialization or reset.
            val updatedState = currentState.copy(senderReady = true)
            _coordinationState.value = updatedState
            Log.d(TAG, "Sender ready. Both ready: ${updatedState.isBothReady}")
        }
    }

    /**
     * Mark receiver as ready
     */
    suspend fun markReceiverReady() {
        stateMutex.withLock {
            val currentState = _coordinationState.value
            val updatedState = currentState.copy(receiverReady = true)
            _coordinationState.value = updatedState
            Log.d(TAG, "Receiver ready. Both ready: ${updatedState.isBothReady}")
        }
    }

    /**
     * Update file transfer status
     */
    suspend fun updateFileStatus(payloadId: Long, status: FileStatus) {
        stateMutex.withLock {
            val currentState = _coordinationState.value
            // Cloning keeps the previous state's map unchanged, since copy would otherwise share
            // it.
            val updatedMap = ConcurrentHashMap(currentState.fileStatusMap)
            updatedMap[payloadId] = status

            // Recalculate total completed files from the map
            val totalCompleted = updatedMap.values.count { it == FileStatus.COMPLETED }

            // Because the count is recomputed from the map, reporting the same payload COMPLETED
            // twice counts it once. Moving a completed payload to another status lowers the count.
            // Example: {1: COMPLETED, 2: SENDING} with 2 set to COMPLETED gives 2.
            val updatedState = currentState.copy(
                completedFiles = AtomicInteger(totalCompleted),
                fileStatusMap = updatedMap
            )
            _coordinationState.value = updatedState

            Log.d(TAG, "File $payloadId status: $status. Completed: $totalCompleted/${currentState.expectedFiles}")
        }
    }

    /**
     * Mark file as completed and update progress
     */
    suspend fun markFileCompleted(payloadId: Long, fileSize: Long) {
        stateMutex.withLock {
            val currentState = _coordinationState.value
            val updatedMap = ConcurrentHashMap(currentState.fileStatusMap)
            updatedMap[payloadId] = FileStatus.COMPLETED

            // Recalculate total completed files from the map
            val totalCompleted = updatedMap.values.count { it == FileStatus.COMPLETED }

            // Bytes accumulate on every call, unlike the file count. Completing one payload of 100
            // bytes twice gives 200 bytes but one completed file.
            val updatedState = currentState.copy(
                completedFiles = AtomicInteger(totalCompleted),
                transferredBytes = AtomicLong(currentState.transferredBytes.get() + fileSize),
                fileStatusMap = updatedMap
            )
            _coordinationState.value = updatedState

            Log.d(TAG, "File $payloadId completed. Total: $totalCompleted/${currentState.expectedFiles}")
        }
    }

    /**
     * Mark file as failed
     */
    suspend fun markFileFailed(payloadId: Long) {
        stateMutex.withLock {
            val currentState = _coordinationState.value
            val updatedMap = ConcurrentHashMap(currentState.fileStatusMap)
            updatedMap[payloadId] = FileStatus.FAILED

            // completedFiles is carried over unchanged here rather than recounted from the map.
            val updatedState = currentState.copy(
                fileStatusMap = updatedMap
            )
            _coordinationState.value = updatedState

            Log.e(TAG, "File $payloadId failed")
        }
    }

    /**
     * Reset coordination state
     */
    suspend fun reset() {
        stateMutex.withLock {
            // The default state is inactive, with no ready flags, zero counters and an empty map,
            // so the next initializeTransfer builds a fresh state.
            _coordinationState.value = TransferCoordinationState()
            Log.d(TAG, "Transfer coordination reset")
        }
    }

}
