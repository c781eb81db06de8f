package com.quabebex.phone.clone.data.transfer.file.share.manager

import android.util.Log
import com.google.android.gms.nearby.connection.ConnectionsClient
import com.google.android.gms.nearby.connection.Payload
import com.google.android.gms.nearby.connection.PayloadCallback
import com.google.android.gms.nearby.connection.PayloadTransferUpdate
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Centralized manager for Nearby Connections API operations.
 * Acts as a facade to the connection state manager and delegates payloads to registered callbacks.
 */
@Singleton
class NearbyConnectionsManager @Inject constructor(
    private val connectionStateManager: ConnectionStateManager,
) {
    companion object {
        private const val TAG = "NearbyConnectionsManager"
    }

    /**
     * Getter for the library ConnectionsClient from the underlying state manager.
     */
    val connectionsClient: ConnectionsClient by lazy {
        // The client is fetched on first access and then cached for the life of this singleton.
        connectionStateManager.connectionsClient
    }

    // Global registry of callbacks: workId -> PayloadCallback
    internal val payloadCallbacks = ConcurrentHashMap<String, PayloadCallback>()

    // Payloads and updates waiting for a callback, guarded by queueMutex
    private val payloadQueue = mutableMapOf<String, MutableList<QueuedPayload>>()
    private val updateQueue = mutableMapOf<String, MutableList<QueuedUpdate>>()
    private val queueMutex = Mutex()

    // Coroutine scope for async callback delegation (non-blocking), one at a time so a payload
    // reaches the callbacks before its transfer updates
    private val callbackScope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))

    /**
     * Master payload callback that runs once globally.
     * Uses coroutines to avoid blocking the API thread
     */
    val masterPayloadCallback = object : PayloadCallback() {
        override fun onPayloadReceived(endpointId: String, payload: Payload) {
            Log.d(TAG, "MasterPayloadCallback: onPayloadReceived from $endpointId, payloadId: ${payload.id}")
            // Delegate to all active callbacks (non-blocking)
            callbackScope.launch {
                // Every registered callback receives every payload and update, whatever its
                // workId, so each callback must ignore events that are not its own. Values are
                // read live from the ConcurrentHashMap, so a callback added or removed during the
                // loop may or may not be called.
                payloadCallbacks.values.forEach { callback ->
                    try {
                        callback.onPayloadReceived(endpointId, payload)
                    } catch (e: Exception) {
                        Log.e(TAG, "Error in delegated onPayloadReceived", e)
                    }
                }
            }
        }

        override fun onPayloadTransferUpdate(endpointId: String, update: PayloadTransferUpdate) {
            if (update.status != PayloadTransferUpdate.Status.IN_PROGRESS) {
                Log.d(TAG, "MasterPayloadCallback: onPayloadTransferUpdate for ${update.payloadId}, status: ${update.status}")
            }
            // Delegate to all active callbacks (non-blocking)
            callbackScope.launch {
                payloadCallbacks.values.forEach { callback ->
                    try {
                        callback.onPayloadTransferUpdate(endpointId, update)
                    } catch (e: Exception) {
                        Log.e(TAG, "Error in delegated onPayloadTransferUpdate", e)
                    }
                }
            }
        }
    }

    /**
     * Check if Nearby Connections is connected
     */
    fun isConnected(): Boolean = connectionStateManager.isConnected

    /**
     * Register a payload callback for a specific job/worker
     * and hand it any queued payloads and updates.
     */
    suspend fun registerPayloadCallback(workId: String, callback: PayloadCallback) {
        // The callback goes into the map before the queues are drained, so live events from
        // masterPayloadCallback can reach it before queued ones are replayed.
        payloadCallbacks[workId] = callback
        Log.d(TAG, "Registered payload callback for workId: $workId")
        
        // Process queued payloads, retrying a few times to catch late arrivals
        val maxRetries = 3
        var retryCount = 0
        var totalProcessed = 0

        // This always makes three passes with 50 ms between them, so the method suspends about 100
        // ms even when nothing is queued. Items queued after the last pass stay queued until
        // unregisterPayloadCallback clears them.
        while (retryCount < maxRetries) {
            // Callbacks run while queueMutex is held, so queuePayload and queueUpdate wait until
            // every replayed item has been handed over.
            queueMutex.withLock {
                val queuedPayloads = payloadQueue.remove(workId) ?: emptyList()
                // Within each pass, queued payloads are replayed before queued updates, each group
                // in the order it was queued.
                val queuedUpdates = updateQueue.remove(workId) ?: emptyList()
                
                if (queuedPayloads.isNotEmpty() || queuedUpdates.isNotEmpty()) {
                    totalProcessed += queuedPayloads.size + queuedUpdates.size
                    Log.d(TAG, "Processing ${queuedPayloads.size} queued payloads and ${queuedUpdates.size} queued updates for workId: $workId (attempt ${retryCount + 1})")
                    
                    // Process queued payloads
                    queuedPayloads.forEach { queued ->
                        try {
                            callback.onPayloadReceived(queued.endpointId, queued.payload)
                        } catch (e: Exception) {
                            Log.e(TAG, "Error processing queued payload", e)
                        }
                    }
                    
                    // Process queued updates
                    queuedUpdates.forEach { queued ->
                        try {
                            callback.onPayloadTransferUpdate(queued.endpointId, queued.update)
                        } catch (e: Exception) {
                            Log.e(TAG, "Error processing queued update", e)
                        }
                    }
                }
            }
            
            retryCount++
            if (retryCount < maxRetries) {
                delay(50) // Short delay between retries
            }
        }
        
        if (totalProcessed == 0) {
            Log.d(TAG, "No queued payloads or updates to process for workId: $workId")
        } else {
            Log.d(TAG, "Total processed: $totalProcessed items for workId: $workId")
        }
    }

    /**
     * Unregister a payload callback
     */
    fun unregisterPayloadCallback(workId: String) {
        // The callback stops receiving events at once, but the queues are cleared later in a
        // coroutine. An item queued in between can still be removed by that clearing.
        payloadCallbacks.remove(workId)
        // Clear any queued items for this workId (thread-safe)
        callbackScope.launch {
            queueMutex.withLock {
                payloadQueue.remove(workId)
                updateQueue.remove(workId)
                Log.d(TAG, "Cleared queues for workId: $workId")
            }
        }
    }

    /**
     * Get payload callback for a workId
     */
    fun getPayloadCallback(workId: String): PayloadCallback? {
        val callback = payloadCallbacks[workId]
        if (callback == null) {
            Log.d(TAG, "getPayloadCallback: No callback found for workId: $workId, available workIds: ${payloadCallbacks.keys}")
        }
        return callback
    }

    /**
     * Queue a payload for later processing if no callback is registered yet
     */
    suspend fun queuePayload(workId: String, endpointId: String, payload: Payload) {
        queueMutex.withLock {
            // A list is created for a workId on its first item. There is no size limit, so the
            // queue grows until the workId is registered or unregistered.
            val queue = payloadQueue.getOrPut(workId) { mutableListOf() }
            queue.add(QueuedPayload(endpointId, payload))
            Log.d(TAG, "Queued payload for workId: $workId, queue size: ${queue.size}")
        }
    }

    /**
     * Queue a payload transfer update for later processing if no callback is registered yet
     */
    suspend fun queueUpdate(workId: String, endpointId: String, update: PayloadTransferUpdate) {
        queueMutex.withLock {
            val queue = updateQueue.getOrPut(workId) { mutableListOf() }
            queue.add(QueuedUpdate(endpointId, update))
            Log.d(TAG, "Queued update for workId: $workId, queue size: ${queue.size}")
        }
    }

    data class QueuedPayload(
        val endpointId: String,
        val payload: Payload,
    )

    data class QueuedUpdate(
        val endpointId: String,
        val update: PayloadTransferUpdate,
    )
}
