/*
 * Models each transfer phase as a sealed hierarchy, so a when over TransferState can be
 * exhaustive; phases without data are singleton objects.
 */
package com.quabebex.phone.clone.data.transfer.file.share.model

/**
 * Transfer State
 */
sealed class TransferState {
    object IDLE : TransferState()

    data class CONNECTING(
        val endpointId: String? = null,
        val message: String = "Connecting..."
    ) : TransferState()

    /**
     * Progress values come from whoever builds this; nothing here checks that completedFiles stays
     * within totalFiles or transferredBytes within totalBytes.
     */
    data class TRANSFERRING(
        val currentFile: String,
        val fileProgress: Int,
        val totalFiles: Int,
        val completedFiles: Int,
        val totalBytes: Long,
        val transferredBytes: Long,
        val currentFileBytes: Long = 0L,
        val currentFileTotalBytes: Long = 0L, // Total size of current file
        val currentFilePayloadId: Long = 0L // Payload ID of current file
    ) : TransferState()

    data class SUCCESS(
        val totalFiles: Int,
        val totalBytes: Long,
        val message: String = "Transfer completed successfully"
    ) : TransferState()

    /**
     * canRetry defaults to true, so a failure counts as retryable unless its creator says
     * otherwise.
     */
    data class FAILED(
        val error: String,
        val failedFiles: List<String> = emptyList(),
        val canRetry: Boolean = true
    ) : TransferState()

    object CANCELLED : TransferState()

    data class CHUNKING(
        val totalFiles: Int,
        val totalBytes: Long
    ) : TransferState()

    object PAUSED : TransferState()
}
