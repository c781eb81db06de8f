/*
 * Keeps one shared record of the Nearby Connections lifecycle (disconnected, discovering,
 * advertising, connecting, connected, disconnecting or error) and publishes it as a StateFlow for
 * observers. Suspending entry points take a single Mutex before reading the current state, so
 * check-then-act steps such as stopping advertising before discovery cannot interleave.
 * updateState is the one writer of the flow, and it keeps the active endpoint id in step with
 * CONNECTED and DISCONNECTED. Two atomic flags, transfer active and role exchange in progress,
 * make the disconnect callback and the stop paths leave a live link alone, and reset clears both
 * flags along with everything else.
 */
package com.quabebex.phone.clone.data.transfer.file.share.manager

import android.content.Context
import android.util.Log
import com.google.android.gms.nearby.Nearby
import com.google.android.gms.nearby.connection.ConnectionsClient
import com.google.android.gms.nearby.connection.ConnectionsStatusCodes
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Manages connection state transitions in a single point to prevent race conditions
 * All connection operations must go through this manager
 */
@Singleton
class ConnectionStateManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /**
     * Starts as DISCONNECTED, and only updateState assigns it, so the endpoint bookkeeping and the
     * flow value never drift apart.
     */
    private val _connectionState = MutableStateFlow<ConnectionState>(ConnectionState.DISCONNECTED)
    val connectionState: StateFlow<ConnectionState> = _connectionState.asStateFlow()

    /**
     * Nearby.getConnectionsClient is not called until the client is first used, so constructing
     * the singleton does not create it.
     */
    val connectionsClient: ConnectionsClient by lazy {
        Nearby.getConnectionsClient(context)
    }
    /**
     * Guards every read-decide-write of the state in the suspend methods. A kotlinx Mutex is not
     * reentrant, so code inside withLock must not call another locking method of this class.
     */
    private val stateMutex = Mutex()
    /**
     * Set to the endpoint on CONNECTED and cleared on DISCONNECTED inside updateState. CONNECTING,
     * ERROR and the other states leave the previous value in place.
     */
    private val activeEndpoint = AtomicReference<String?>(null)
    val activeEndpointId: String? get() = activeEndpoint.get()
    /**
     * True only for CONNECTED. CONNECTING and DISCONNECTING both count as not connected.
     */
    val isConnected: Boolean get() = _connectionState.value is ConnectionState.CONNECTED
    
    // Track if transfer is currently active to prevent disconnection
    private val transferActiveFlag = AtomicBoolean(false)
    
    // Track if role exchange is in progress
    private val roleExchangeFlag = AtomicBoolean(false)
    
    /**
     * Mark transfer as active - prevents disconnections
     */
    suspend fun setTransferActive(active: Boolean): Boolean = stateMutex.withLock {
        // getAndSet returns the old value, so changed is true only when the flag really flips. For
        // example, false then true gives true, while setting true a second time gives false.
        val changed = transferActiveFlag.getAndSet(active) != active
        Log.d(TAG, "Transfer active set to: $active")
        changed
    }
    
    /**
     * Check if transfer is active
     */
    fun isTransferActive(): Boolean = transferActiveFlag.get()
    
    /**
     * Mark role exchange as in progress - disconnections are ignored while it is set
     */
    suspend fun setRoleExchangeInProgress(inProgress: Boolean): Unit = stateMutex.withLock {
        // Writing under the mutex means a start or stop method already holding the lock sees one
        // value for its whole decision.
        roleExchangeFlag.set(inProgress)
        Log.d(TAG, "Role exchange in progress set to: $inProgress")
    }
    
    /**
     * Check if role exchange is in progress
     */
    fun isRoleExchangeInProgress(): Boolean = roleExchangeFlag.get()

    enum class Role { SENDER, RECEIVER }

    /**
     * Records the endpoint as active and the state as CONNECTED to it.
     */
    fun setActiveEndpoint(endpointId: String, role: Role) {
        Log.d(TAG, "Active endpoint set: $endpointId as $role")
        // Goes through updateState, which also stores endpointId as the active endpoint. No mutex
        // is taken because this method does not suspend.
        updateState(ConnectionState.CONNECTED(endpointId))
    }

    fun setRoleExchangeEndpointId(endpointId: String) {
        // Writes the endpoint id without touching the flow, so activeEndpointId can name an
        // endpoint while the state is still, for example, ADVERTISING.
        activeEndpoint.set(endpointId)
    }

    /**
     * Only false has an effect: it clears the active endpoint.
     */
    fun setConnected(connected: Boolean) {
        if (!connected) updateState(ConnectionState.DISCONNECTED)
    }

    fun setDisconnected(resetProgress: Boolean = false, resetDistance: Boolean = false) {
        updateState(ConnectionState.DISCONNECTED)
    }

    fun setConnectionState(state: com.quabebex.phone.clone.data.transfer.file.share.model.ConnectionState) {
        // Maps the model-layer state onto this class's states. Idle becomes DISCONNECTED, which
        // clears the endpoint, and Error carries its message into ERROR with no code.
        when (state) {
            is com.quabebex.phone.clone.data.transfer.file.share.model.ConnectionState.Idle ->
                updateState(ConnectionState.DISCONNECTED)
            is com.quabebex.phone.clone.data.transfer.file.share.model.ConnectionState.Error ->
                updateState(ConnectionState.ERROR(state.message))
        }
    }

    companion object {
        private const val TAG = "ConnectionStateManager"
    }

    /**
     * Timestamps default to System.currentTimeMillis at construction. Two DISCOVERING values made
     * in different milliseconds are therefore unequal, and since a StateFlow only emits values
     * that differ by equals, each fresh start re-emits while a repeated DISCONNECTED does not.
     */
    sealed class ConnectionState {
        object DISCONNECTED : ConnectionState()
        data class DISCOVERING(val started: Long = System.currentTimeMillis()) : ConnectionState()
        data class ADVERTISING(val started: Long = System.currentTimeMillis()) : ConnectionState()
        data class CONNECTING(val endpointId: String, val started: Long = System.currentTimeMillis()) : ConnectionState()
        data class CONNECTED(val endpointId: String, val connectedAt: Long = System.currentTimeMillis()) : ConnectionState()
        data class DISCONNECTING(val endpointId: String?) : ConnectionState()
        data class ERROR(val error: String, val code: Int? = null) : ConnectionState()
    }

    /**
     * The endpoint is recorded before the flow is written, so a collector reacting to CONNECTED
     * already finds activeEndpointId set.
     */
    private fun updateState(newState: ConnectionState) {
        val oldState = _connectionState.value
        Log.d(TAG, "State transition: $oldState -> $newState")
        when (newState) {
            is ConnectionState.CONNECTED -> activeEndpoint.set(newState.endpointId)
            is ConnectionState.DISCONNECTED -> activeEndpoint.set(null)
            else -> {}
        }
        _connectionState.value = newState
    }

    suspend fun startDiscovering(): Unit = stateMutex.withLock {
        val current = _connectionState.value
        // Returning early keeps the original started timestamp and avoids stopping anything a
        // second time.
        if (current is ConnectionState.DISCOVERING) {
            Log.d(TAG, "Already discovering, skipping")
            return@withLock
        }
        
        // Stop any existing operations first
        try {
            // Only the operation tied to the current state is stopped. From CONNECTED or
            // CONNECTING, endpoints are dropped only when neither flag is set; otherwise the link
            // stays up while the state moves to DISCOVERING.
            when (current) {
                is ConnectionState.ADVERTISING -> {
                    connectionsClient.stopAdvertising()
                    Log.d(TAG, "Stopped advertising before starting discovery")
                }
                is ConnectionState.CONNECTED, is ConnectionState.CONNECTING -> {
                    if (!transferActiveFlag.get() && !roleExchangeFlag.get()) {
                        Log.d(TAG, "Already connected/connecting and no active transfer or role exchange, stopping existing endpoints before discovery")
                        connectionsClient.stopAllEndpoints()
                    }
                }
                else -> {/* Nothing to stop */}
            }
        } catch (e: Exception) {
            // The failure is logged and not rethrown, so the state still moves to DISCOVERING.
            Log.e(TAG, "Error stopping operations before discovery", e)
        }
        
        // Only the state changes here, since this method makes no start call on connectionsClient.
        // DISCOVERING also leaves activeEndpoint unchanged.
        updateState(ConnectionState.DISCOVERING())
        Log.d(TAG, "Started discovering")
    }

    suspend fun startAdvertising(): Unit = stateMutex.withLock {
        val current = _connectionState.value
        if (current is ConnectionState.ADVERTISING) {
            Log.d(TAG, "Already advertising, skipping")
            return@withLock
        }
        
        // Stop any existing operations first
        try {
            // Mirrors startDiscovering with discovery and advertising swapped, under the same flag
            // rule for connected endpoints.
            when (current) {
                is ConnectionState.DISCOVERING -> {
                    connectionsClient.stopDiscovery()
                    Log.d(TAG, "Stopped discovery before starting advertising")
                }
                is ConnectionState.CONNECTED, is ConnectionState.CONNECTING -> {
                    if (!transferActiveFlag.get() && !roleExchangeFlag.get()) {
                        Log.d(TAG, "Already connected/connecting and no active transfer or role exchange, stopping existing endpoints before advertising")
                        connectionsClient.stopAllEndpoints()
                    }
                }
                else -> {/* Nothing to stop */}
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error stopping operations before advertising", e)
        }
        
        // Reached even if stopping failed, as in startDiscovering.
        updateState(ConnectionState.ADVERTISING())
        Log.d(TAG, "Started advertising")
    }

    suspend fun onConnectionInitiated(endpointId: String): Unit = stateMutex.withLock {
        val current = _connectionState.value
        // A repeated callback for the same endpoint keeps the first CONNECTING timestamp, while a
        // different endpoint replaces the pending one.
        if (current is ConnectionState.CONNECTING && current.endpointId == endpointId) {
            Log.d(TAG, "Connection already initiated for $endpointId")
            return@withLock
        }
        // CONNECTING does not touch activeEndpoint, so an earlier connected id stays readable
        // until CONNECTED or DISCONNECTED.
        updateState(ConnectionState.CONNECTING(endpointId))
        Log.d(TAG, "Connection initiated: $endpointId")
    }

    suspend fun onConnectionResult(endpointId: String, statusCode: Int): Unit = stateMutex.withLock {
        // The endpoint id is not compared with the current state. STATUS_OK moves to CONNECTED and
        // sets activeEndpoint, while rejection and error become ERROR with the code and keep any
        // earlier activeEndpoint.
        when (statusCode) {
            ConnectionsStatusCodes.STATUS_OK -> {
                updateState(ConnectionState.CONNECTED(endpointId))
                Log.d(TAG, "Connection established: $endpointId")
            }
            ConnectionsStatusCodes.STATUS_CONNECTION_REJECTED -> {
                updateState(ConnectionState.ERROR("Connection rejected", statusCode))
                Log.e(TAG, "Connection rejected: $endpointId")
            }
            ConnectionsStatusCodes.STATUS_ERROR -> {
                updateState(ConnectionState.ERROR("Connection failed", statusCode))
                Log.e(TAG, "Connection error: $endpointId, code: $statusCode")
            }
            else -> {
                // Any other status still lands in ERROR, with the raw code kept for callers to
                // inspect.
                updateState(ConnectionState.ERROR("Unknown connection error", statusCode))
                Log.e(TAG, "Unknown connection status: $statusCode")
            }
        }
    }

    suspend fun onDisconnected(endpointId: String) {
        // Read the flags before acquiring the mutex
        val isTransferActive = transferActiveFlag.get()
        // The flags are sampled once, and the decision below uses these copies rather than
        // rereading them under the lock.
        val isRoleExchangeInProgress = roleExchangeFlag.get()
        
        stateMutex.withLock {
            val current = _connectionState.value
            
            // Only handle disconnection if:
            // 1. Not during role exchange
            // 2. Not during active transfer
            if (isTransferActive || isRoleExchangeInProgress) {
                Log.w(TAG, "Disconnected during active transfer or role exchange (transferActive=$isTransferActive, roleExchange=$isRoleExchangeInProgress): $endpointId. Ignoring for now.")
                // withLock is inline, so this return leaves onDisconnected itself, and the
                // DISCONNECTING check and delay below are skipped as well.
                return // Don't change state during transfer or role exchange
            }
            
            // Only the endpoint this manager currently holds moves the state. For example, in
            // CONNECTED("A") a disconnect from "B" is just logged.
            if (current is ConnectionState.CONNECTED && current.endpointId == endpointId) {
                updateState(ConnectionState.DISCONNECTING(endpointId))
                Log.d(TAG, "Disconnecting: $endpointId")
            } else if (current is ConnectionState.CONNECTING && current.endpointId == endpointId) {
                // This becomes ERROR rather than DISCONNECTING, so the delayed step below does not
                // run for a failed setup.
                updateState(ConnectionState.ERROR("Connection lost during setup", null))
                Log.e(TAG, "Connection lost during setup: $endpointId")
            } else {
                Log.d(TAG, "Disconnected from non-active endpoint: $endpointId")
            }
        }
        
        // Only transition to fully disconnected if we were in a valid disconnecting state
        val shouldTransition = stateMutex.withLock {
            // This is a separate lock acquisition, so the state read here reflects any call that
            // ran in between.
            _connectionState.value is ConnectionState.DISCONNECTING
        }
        
        if (shouldTransition) {
            // delay suspends without holding the mutex. The recheck under the lock keeps a connect
            // or start made during these 500 ms from being overwritten with DISCONNECTED.
            delay(500) // Allow cleanup time
            stateMutex.withLock {
                if (_connectionState.value is ConnectionState.DISCONNECTING) {
                    updateState(ConnectionState.DISCONNECTED)
                    Log.d(TAG, "Disconnected: $endpointId")
                }
            }
        }
    }

    suspend fun stopAllOperations(): Unit = stateMutex.withLock {
        val currentState = _connectionState.value
        
        // Don't stop operations if transfer is active
        if (transferActiveFlag.get()) {
            Log.w(TAG, "Cannot stop operations: transfer is active")
            return@withLock
        }
        
        try {
            when (currentState) {
                is ConnectionState.DISCOVERING -> {
                    connectionsClient.stopDiscovery()
                    Log.d(TAG, "Stopped discovery")
                }
                is ConnectionState.ADVERTISING -> {
                    connectionsClient.stopAdvertising()
                    Log.d(TAG, "Stopped advertising")
                }
                is ConnectionState.CONNECTED, is ConnectionState.CONNECTING -> {
                    connectionsClient.stopAllEndpoints()
                    Log.d(TAG, "Stopped all endpoints")
                }
                else -> {
                    // Nothing to stop in other states.
                }
            }
            // Only set to DISCONNECTED if not already DISCONNECTED or in an ERROR state
            if (currentState !is ConnectionState.DISCONNECTED && currentState !is ConnectionState.ERROR) {
                updateState(ConnectionState.DISCONNECTED)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error stopping operations", e)
            // Through the string template, a null exception message appears as the text null.
            updateState(ConnectionState.ERROR("Error stopping operations: ${e.message}", null))
        }
    }

    // Helper to stop discovery without updating connection state if not active
    suspend fun stopDiscovery(): Unit = stateMutex.withLock {
        // This does nothing in other states, so it can be called at any time. After stopping,
        // DISCONNECTED also clears activeEndpoint.
        if (_connectionState.value is ConnectionState.DISCOVERING) {
            try {
                connectionsClient.stopDiscovery()
                updateState(ConnectionState.DISCONNECTED)
                Log.d(TAG, "Stopped discovery")
            } catch (e: Exception) {
                Log.e(TAG, "Error stopping discovery", e)
            }
        }
    }

    // Helper to stop advertising without updating connection state if not active
    suspend fun stopAdvertising(): Unit = stateMutex.withLock {
        // Same shape as stopDiscovery, keyed on ADVERTISING.
        if (_connectionState.value is ConnectionState.ADVERTISING) {
            try {
                connectionsClient.stopAdvertising()
                updateState(ConnectionState.DISCONNECTED)
                Log.d(TAG, "Stopped advertising")
            } catch (e: Exception) {
                Log.e(TAG, "Error stopping advertising", e)
            }
        }
    }

    // Force stops everything and clears all state
    suspend fun reset(): Unit = stateMutex.withLock {
        // Force stop everything
        try {
            // The three stops run in order inside one try, so an exception skips the remaining
            // ones, yet the state and flags are still cleared below.
            connectionsClient.stopDiscovery()
            connectionsClient.stopAdvertising()
            connectionsClient.stopAllEndpoints()
            Log.d(TAG, "Nearby operations forcefully stopped")
        } catch (e: Exception) {
            Log.e(TAG, "Error stopping items in reset", e)
        }
        updateState(ConnectionState.DISCONNECTED)
        activeEndpoint.set(null)
        // With both flags cleared, later onDisconnected and stop calls act on the state again
        // instead of being ignored.
        transferActiveFlag.set(false)
        roleExchangeFlag.set(false)
        Log.d(TAG, "Connection state reset")
    }
}
