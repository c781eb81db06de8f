/*
 * Describes one transfer job; its workId defaults to a fresh random UUID when none is passed.
 */
package com.quabebex.phone.clone.data.transfer.file.share.model

import java.util.UUID

data class TransferWorkInput(
    val files: List<FileTransferItem>,
    val endpointId: String?,
    val transferType: TransferType,
    val workId: String = UUID.randomUUID().toString()
)
