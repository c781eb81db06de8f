/*
 * Declares how file transfers are sent, received and cancelled; the id string returned by each
 * start call is what cancelTransfer takes.
 */
package com.quabebex.phone.clone.data.transfer.file.share.repository

import com.quabebex.phone.clone.data.transfer.file.share.model.FileTransferItem

interface FileTransferRepository {
    suspend fun startSendTransfer(files: List<FileTransferItem>, endpointId: String?): String
    suspend fun startReceiveTransfer(endpointId: String? = null): String
    suspend fun cancelTransfer(workId: String)
    fun getCurrentWorkId(): String?
}
