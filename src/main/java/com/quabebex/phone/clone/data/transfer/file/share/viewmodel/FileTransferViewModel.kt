/*
 * Tracks the current file transfer's progress as one observable state for the screens. Starting a
 * send or receive cancels any earlier collection, sets a connecting state, asks the repository to
 * start work and gets back a work id, then collects that work's states. Each state is written both
 * to this flow and to the shared state manager. Cancel and reset clear the stored work id and
 * collecting job, and put the manager back into its reset state.
 */
package com.quabebex.phone.clone.data.transfer.file.share.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferWorkStateManager
import com.quabebex.phone.clone.data.transfer.file.share.model.FileTransferItem
import com.quabebex.phone.clone.data.transfer.file.share.model.TransferState
import com.quabebex.phone.clone.data.transfer.file.share.repository.FileTransferRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch

@HiltViewModel
class FileTransferViewModel @Inject constructor(
    private val repository: FileTransferRepository,
    private val stateManager: TransferWorkStateManager
) : ViewModel() {

    companion object {
        private const val TAG = "FileTransferViewModel"
    }

    /**
     * Starts at IDLE. Both the init collector and the per-transfer collector write here, so the
     * latest write from either one is what the screens see.
     */
    private val _transferState = MutableStateFlow<TransferState>(TransferState.IDLE)
    val transferState: StateFlow<TransferState> = _transferState.asStateFlow()

    /**
     * Set once the repository returns an id. getAndSet(null) lets cancel read and clear it in one
     * step, so a second cancel finds null and does nothing.
     */
    private val currentWorkIdRef = AtomicReference<String?>(null)
    /**
     * Holds the coroutine that collects the current work's states, so a later start, cancel or
     * reset can stop it.
     */
    private val currentCollectJob = AtomicReference<Job?>(null)

    init {
        // Observe work state changes
        viewModelScope.launch {
            // Runs for the whole life of the ViewModel. An upstream error is only logged, and
            // after catch the flow completes, so this mirroring then stops for good.
            stateManager.currentState
                .catch { e ->
                    Log.e(TAG, "Error observing transfer state", e)
                }
                .collect { state ->
                    _transferState.value = state
                }
        }
    }

    fun startSendTransfer(files: List<FileTransferItem>, endpointId: String?) {
        // The previous collector is stopped first, so two transfers never write the state at once.
        currentCollectJob.getAndSet(null)?.cancel()

        val job = viewModelScope.launch {
            try {
                // Set before the repository call, so the screen shows connecting while the work is
                // being started. If that call throws, the outer catch turns the state into FAILED.
                _transferState.value = TransferState.CONNECTING()

                val workId = repository.startSendTransfer(files, endpointId)
                currentWorkIdRef.set(workId)

                // Observe both the work state and the transfer state
                Log.d(TAG, "Starting to observe send work: $workId")
                // An error while observing sets FAILED and ends collection. Each state that
                // arrives is also pushed to the manager through updateState.
                stateManager.observeWork(workId)
                    .catch { e ->
                        Log.e(TAG, "Error observing send work", e)
                        _transferState.value = TransferState.FAILED("Failed to observe transfer")
                    }
                    .collect { state ->
                        Log.d(TAG, "Send work state update: $state")
                        _transferState.value = state
                        stateManager.updateState(state)
                    }
            } catch (e: Exception) {
                // On the JVM, the coroutines CancellationException is this same class. A job
                // cancelled by a new start, cancel or reset therefore leaves the state alone
                // instead of marking it FAILED.
                if (e !is CancellationException) {
                    Log.e(TAG, "Failed to start send transfer", e)
                    _transferState.value = TransferState.FAILED(e.message ?: "Failed to start transfer")
                }
            }
        }
        currentCollectJob.set(job)
    }

    /**
     * Works like startSendTransfer, but no files are given and the endpoint may be omitted.
     */
    fun startReceiveTransfer(endpointId: String? = null) {
        currentCollectJob.getAndSet(null)?.cancel()

        val job = viewModelScope.launch {
            try {
                _transferState.value = TransferState.CONNECTING()

                val workId = repository.startReceiveTransfer(endpointId)
                currentWorkIdRef.set(workId)

                // Observe both the work state and the transfer state
                Log.d(TAG, "Starting to observe receive work: $workId")
                stateManager.observeWork(workId)
                    .catch { e ->
                        Log.e(TAG, "Error observing receive work", e)
                        _transferState.value = TransferState.FAILED("Failed to observe transfer")
                    }
                    .collect { state ->
                        Log.d(TAG, "Receive work state update: $state")
                        _transferState.value = state
                        stateManager.updateState(state)
                    }
            } catch (e: Exception) {
                if (e !is CancellationException) {
                    Log.e(TAG, "Failed to start receive transfer", e)
                    _transferState.value = TransferState.FAILED(e.message ?: "Failed to start transfer")
                }
            }
        }
        currentCollectJob.set(job)
    }

    fun cancelTransfer() {
        viewModelScope.launch {
            try {
                val workId = currentWorkIdRef.getAndSet(null)
                // With no stored id (nothing started, or already cancelled or reset), the call
                // changes nothing.
                if (workId != null) {
                    withContext(Dispatchers.IO) {
                        repository.cancelTransfer(workId)
                    }
                    // Collection is stopped only after the repository call returns, and CANCELLED
                    // is written after that, so it is the last state set here. If the repository
                    // throws, the error is only logged and the job and state stay as they were.
                    currentCollectJob.getAndSet(null)?.cancel()
                    _transferState.value = TransferState.CANCELLED
                    stateManager.resetState()
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to cancel transfer", e)
            }
        }
    }

    /**
     * Runs synchronously and only stops observing. Unlike cancelTransfer, it never asks the
     * repository to stop the work.
     */
    fun resetState() {
        currentCollectJob.getAndSet(null)?.cancel()
        _transferState.value = TransferState.IDLE
        stateManager.resetState()
        currentWorkIdRef.set(null)
    }

    /**
     * Returns null before any transfer has started and after a cancel or reset.
     */
    fun getCurrentWorkId() = currentWorkIdRef.get()

    // Endpoints the screens report: the connected one, and the peer that sends after a role
    // exchange.
    private var connectionEndpointId: String? = null
    private var roleExchangeSenderEndpointId: String? = null

    fun setConnectionEndpoint(endpointId: String) {
        connectionEndpointId = endpointId
    }

    /**
     * Takes null, which clears the stored sender endpoint.
     */
    fun setRoleExchangeSenderEndpoint(endpointId: String?) {
        roleExchangeSenderEndpointId = endpointId
    }
}
