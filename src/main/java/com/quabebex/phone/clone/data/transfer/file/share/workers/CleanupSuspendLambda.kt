/*
 * Tears down a receive worker's transfer: cancels its job, marks the transfer inactive,
 * unregisters its payload callback, closes both channels and empties the payload maps.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

import android.util.Log

internal suspend fun ReceiveFileWorker.cleanupResources(): Int {
    // A failing step skips every later step, and the Int returned is the Log call's result.
    return try {
        workerJob.cancel()
        connectionStateManager.setTransferActive(false)
        transferCoordinator.reset()
        
        connectionsManager.unregisterPayloadCallback(workId)
        
        fileProcessedChannel.close()
        progressChannel.close()
        
        incomingFilePayloads.clear()
        completedFilePayloads.clear()
        filePayloadFilenames.clear()
        fileProgressMap.clear()
        
        activeEndpointId = null
        
        Log.d("ReceiveFileWorker", "Cleanup completed")
    } catch (e: Exception) {
        Log.e("ReceiveFileWorker", "Error during cleanup", e)
    }
}
