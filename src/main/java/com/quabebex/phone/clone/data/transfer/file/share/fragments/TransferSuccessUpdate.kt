/*
 * Rebuilds the receive screen's file list once a transfer has succeeded. Each history record whose
 * file still exists on disk becomes a completed DataModel. If none exist but the state reports
 * files, numbered placeholders fill the list up to totalFiles. The finished list is pushed to the
 * adapter, and the list view replaces the connection layout.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.util.Log
import com.google.android.gms.nearby.connection.Payload
import com.quabebex.phone.clone.data.transfer.file.share.model.DataModel
import com.quabebex.phone.clone.data.transfer.file.share.model.HistoryModel
import com.quabebex.phone.clone.data.transfer.file.share.model.TransferState
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.gone
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.visible
import java.io.File

internal class TransferSuccessUpdate(
    private val fragment: ReceiveDataFragment,
    private val filesToShow: List<HistoryModel>,
    private val state: TransferState.SUCCESS,
) {
    fun execute() {
        // The list's monitor is held across the clear, the refill and the adapter update, so any
        // other block synchronized on this list never sees it half rebuilt.
        synchronized(fragment.payloadList) {
            fragment.payloadList.clear()
            
            // Records are dropped by returning null when the file is missing or reading it throws,
            // so the list may be shorter than filesToShow.
            val dataModels = filesToShow.mapIndexedNotNull { index, historyModel ->
                try {
                    val file = File(historyModel.uri)
                    if (file.exists()) {
                        val payload = Payload.fromBytes("completed".toByteArray())
                        // A non-numeric id falls back to its position in filesToShow plus one. For
                        // example, an id of "abc" at index 0 gets dataId 1.
                        DataModel(
                            dataId = historyModel.id.toLongOrNull() ?: (index + 1L),
                            name = historyModel.name ?: "Unknown file",
                            progress = 100, // Completed
                            totalBytes = file.length(),
                            path = historyModel.uri,
                            payload = payload
                        ).also {
                            Log.d(fragment.TAG, "Added file to UI: ${historyModel.name} (${file.length()} bytes)")
                        }
                    } else {
                        Log.w(fragment.TAG, "File does not exist: ${historyModel.uri}")
                        null
                    }
                } catch (e: Exception) {
                    Log.e(fragment.TAG, "Error processing file: ${historyModel.uri}", e)
                    null
                }
            }
            
            // Add all DataModels to the list
            fragment.payloadList.addAll(dataModels)
            
            // Placeholders are added only when no real file survived and the state still reports
            // files, so a state with zero files leaves the list empty.
            if (fragment.payloadList.isEmpty() && state.totalFiles > 0) {
                Log.w(fragment.TAG, "No files found in database, keeping placeholder items")
                // dataId and the name are computed from the size before each add. With totalFiles
                // 3, this yields ids 1 to 3, named "Receiving file 1..." through "Receiving file
                // 3...".
                while (fragment.payloadList.size < state.totalFiles) {
                    fragment.payloadList.add(
                        DataModel(
                            dataId = (fragment.payloadList.size + 1).toLong(),
                            name = "Receiving file ${fragment.payloadList.size + 1}...",
                            progress = 100,
                            totalBytes = 0L,
                            path = "",
                            payload = Payload.fromBytes("placeholder".toByteArray())
                        )
                    )
                }
                
                for (i in 0 until fragment.payloadList.size) {
                    val item = fragment.payloadList[i]
                    if (item.progress < 100) {
                        fragment.payloadList[i] = item.copy(
                            progress = 100
                        )
                    }
                }
            }
            
            // The adapter gets a copy made by toList, so later changes to payloadList do not
            // change the list it holds.
            fragment.payloadAdapter.updateList(fragment.payloadList.toList())
            Log.d(fragment.TAG, "Updated adapter with ${fragment.payloadList.size} files after transfer success")
            
            // The safe calls skip the visibility change when the fragment has no binding.
            fragment._binding?.itemReceivingRecyclerView?.visible()
            fragment._binding?.connectionLayout?.gone()
        }
    }
}
