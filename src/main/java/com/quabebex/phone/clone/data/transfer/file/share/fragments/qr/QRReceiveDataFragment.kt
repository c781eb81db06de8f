/*
 * Drives the receiving side of a QR-based transfer: it scans a QR code from the sender, finds and
 * connects to that sender with Nearby Connections, then hands the actual file reception to a
 * background worker through FileTransferViewModel. Progress reaches the screen only through
 * viewModel.transferState, which observeTransferState turns into rows of a placeholder-backed list
 * and into success or failure dialogs. Payloads that reach the fragment callback are split:
 * "CONTROL:" byte messages drive role exchange and stop-browsing here, while file payloads and
 * updates are queued in NearbyConnectionsManager until the worker's own callback is registered.
 * Dialog flags (isDialogShowing, pendingTransferSuccessDialog,
 * failureDialogShownForCurrentTransfer, userInitiatedCancel) decide which dialog may appear.
 * Disconnection is skipped whenever the view model reports CONNECTING or TRANSFERRING, so the
 * worker keeps its endpoints.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.gms.nearby.connection.ConnectionInfo
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback
import com.google.android.gms.nearby.connection.ConnectionResolution
import com.google.android.gms.nearby.connection.ConnectionsStatusCodes
import com.google.android.gms.nearby.connection.DiscoveredEndpointInfo
import com.google.android.gms.nearby.connection.DiscoveryOptions
import com.google.android.gms.nearby.connection.EndpointDiscoveryCallback
import com.google.android.gms.nearby.connection.Payload
import com.google.android.gms.nearby.connection.PayloadCallback
import com.google.android.gms.nearby.connection.PayloadTransferUpdate
import com.google.android.gms.nearby.connection.Strategy
import com.google.zxing.integration.android.IntentIntegrator
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.adapter.DataTransferAdapter
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentQrReceiveDataBinding
import com.quabebex.phone.clone.data.transfer.file.share.db.DatTransferHistroyModelDao
import com.quabebex.phone.clone.data.transfer.file.share.db.QuabeBexDatabase
import com.quabebex.phone.clone.data.transfer.file.share.manager.ConnectionStateManager
import com.quabebex.phone.clone.data.transfer.file.share.manager.NearbyConnectionsManager
import com.quabebex.phone.clone.data.transfer.file.share.manager.RoleExchangeManager
import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferCoordinator
import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferWorkStateManager
import com.quabebex.phone.clone.data.transfer.file.share.model.DataModel
import com.quabebex.phone.clone.data.transfer.file.share.model.TransferState
import com.quabebex.phone.clone.data.transfer.file.share.newAds.NativeAds
import com.quabebex.phone.clone.data.transfer.file.share.utils.AndroidVersionHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.CleanupHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.Constants
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.PermissionHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.PurchaseConstants
import com.quabebex.phone.clone.data.transfer.file.share.utils.RatingDialogHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.TransferDialogHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.gone
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateSafely
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateUpSafely
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.visible
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.FileTransferViewModel
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.SelectionViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

@AndroidEntryPoint
class QRReceiveDataFragment : Hilt_QRReceiveDataFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; code that can run after the view is
     * gone reads it through ?. or captures it first, as showNativeAd does.
     */
    private var _binding: FragmentQrReceiveDataBinding? = null
    /**
     * Activity-scoped, so transfer state and the current work id are shared with the other
     * fragments of the same activity and survive this fragment's view.
     */
    internal val viewModel: FileTransferViewModel by activityViewModels()
    private val selectionViewModel: SelectionViewModel by activityViewModels()
    private lateinit var payloadAdapter: DataTransferAdapter
    /**
     * Rows shown in the receive list; every read and write happens inside
     * synchronized(payloadList) so the rebuild in updateProgressFromState and the completion pass
     * in handleTransferSuccess do not interleave.
     */
    private val payloadList = mutableListOf<DataModel>()
    /**
     * Filled from the scanned QR JSON by parseQrResult; onEndpointFound compares each discovered
     * endpoint's name against this value and ignores any that differ.
     */
    private var scannedEndpointName = ""
    /**
     * Service id from the QR code; startDiscovery and its single retry both search only this id.
     */
    private var scannedServiceId = ""
    /**
     * Owns the shared connections client, the keyed payload callbacks and the queues used to hold
     * payloads for a worker that has not registered yet.
     */
    @Inject
    lateinit var connectionsManager: NearbyConnectionsManager

    @Inject
    lateinit var connectionStateManager: ConnectionStateManager

    @Inject
    lateinit var transferWorkStateManager: TransferWorkStateManager
    
    @Inject
    lateinit var transferCoordinator: TransferCoordinator
    
    @Inject
    lateinit var roleExchangeManager: RoleExchangeManager
    
    // Store pending action for notification permission
    private var pendingAfterNotificationPermission: (() -> Unit)? = null
    
    /**
     * Registered at construction, as registerForActivityResult requires; the result callback
     * ignores whether permission was granted and runs the pending block either way, then clears it
     * so it cannot run twice.
     */
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        pendingAfterNotificationPermission?.invoke()
        pendingAfterNotificationPermission = null
    }
    
    /**
     * Runs block once notification permission is settled: immediately if there is nothing to ask
     * for or it is already granted, otherwise after an explanation dialog. Example: permission
     * missing and the user taps Allow, so the block waits in pendingAfterNotificationPermission
     * and runs from the launcher result; tapping Cancel runs it at once.
     */
    private fun ensureNotificationThenRun(block: () -> Unit) {
        if (Constants.NOTIFICATION_PERMISSION.isNotEmpty() && !AndroidVersionHelper.hasNotificationPermission(requireContext())) {
            pendingAfterNotificationPermission = block
            PermissionHelper.showNotificationInfo(
                requireActivity(),
                onAllow = {
                    // Double-check fragment state and constants before launching permission request
                    if (isAdded && Constants.NOTIFICATION_PERMISSION.isNotEmpty()) {
                    // Only the first entry of NOTIFICATION_PERMISSION is requested.
                    notificationPermissionLauncher.launch(Constants.NOTIFICATION_PERMISSION[0])
                        } else {
                        // Constants not initialized or fragment not attached, proceed without permission
                        block.invoke()
                        // Cleared here so a later launcher result, if one arrived, would not run
                        // the block a second time.
                        pendingAfterNotificationPermission = null
                    }
                },
                onCancel = {
                    block.invoke()
                    pendingAfterNotificationPermission = null
                }
            )
        } else {
            block.invoke()
        }
    }

    /**
     * Log tag shared by every log call in this fragment.
     */
    val TAG = "ReceiverActivity"
    private lateinit var localHistory: DatTransferHistroyModelDao
    /**
     * True from requestConnection until onConnectionResult or a request failure; blocks a second
     * request when the same sender is reported again during discovery.
     */
    var isConnectionRequestPending: Boolean = false
    /**
     * Set once a connection succeeds or already existed at start, cleared in onDisconnected;
     * handleBackPress asks for confirmation while it is true.
     */
    var connectionActive: Boolean = false
    /**
     * Guards against stacking dialogs; successdialog sets it before showing and the button
     * handlers clear it.
     */
    var isDialogShowing = false
    
    // Success handling deferred while another dialog is showing
    private var pendingTransferSuccessDialog = false
    /**
     * Snapshot of the SUCCESS state captured when a post-transfer dialog had to wait; only its
     * presence matters when the waiting dialog is replayed.
     */
    private var pendingSuccessState: TransferState.SUCCESS? = null
    /**
     * Compared by identity in observeTransferState so one SUCCESS object triggers
     * handleTransferSuccess only once, while a new SUCCESS object, even an equal one, is handled
     * again.
     */
    private var handledSuccessState: TransferState? = null
    
    // Track failure dialog to avoid multiple calls
    var failureDialogShownForCurrentTransfer = false
    
    // Dialog reference for managing post-transfer actions dialog
    private var postTransferDialog: Dialog? = null

    /**
     * Set before cancelTransfer in the user-driven paths so the FAILED state that the cancel
     * produces does not open a failure dialog.
     */
    var userInitiatedCancel = false

    /**
     * Resolved on first use, which is after injection; every call in this fragment goes through
     * the manager's single client instance.
     */
    private val connectionsClient by lazy {
        connectionsManager.connectionsClient
    }

    /**
     * Performs a deep reset of all application state to prepare for a fresh start.
     */
    private suspend fun performDeepReset() {
        android.util.Log.d(TAG, "Performing deep reset of all application state")
        // The steps share one try, so an exception in any step skips all the steps after it; the
        // error is logged and the function returns normally.
        try {
            // 1. Clear Role Exchange State
            roleExchangeManager.clearRoleExchange()
            
            // 2. Clear selection
            selectionViewModel.clearAll()
            
            // 3. Reset Transfer Coordinator
            transferCoordinator.reset()
            
            // 4. Reset Transfer Work State Manager
            transferWorkStateManager.resetState()
            
            // 5. Reset FileTransferViewModel state
            viewModel.resetState()
            
            // 6. Reset Connection State Manager
            connectionStateManager.reset()
            
            android.util.Log.d(TAG, "Deep reset complete")
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Error during deep reset", e)
            // Continue anyway
        }
    }

    /**
     * Re-entrance guard for stopconnection: compareAndSet lets only one caller through, and the
     * finally block clears it on every exit, including the early return while a transfer is
     * running.
     */
    private val isDisconnecting = AtomicBoolean(false)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching; the fragment manager adds the returned root to the
        // container.
        _binding = FragmentQrReceiveDataBinding.inflate(inflater, container, false)
        return _binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Analytics are initialised here before the screen-created event is posted.
        FirebaseEventsHelper.initializeFirebaseAnalytics(requireActivity())
        FirebaseEventsHelper.postAnalytic("receive_scrn_crtd")
        val db = QuabeBexDatabase.getInstance(requireContext())
        localHistory = db.localHistoryDao()
        // Show native ad
        if (Constants.shouldLoadNativeReceive && !PurchaseConstants.isSubscribed()) {
            // Starts loading an ad; showNativeAd, run after the 500 ms delay, observes the shared
            // LiveData that the loader fills.
            NativeAds.loadNativeAds(requireActivity(), false)
            lifecycleScope.launch {
                // Launched on the fragment's lifecycleScope, so the coroutine is cancelled when
                // the fragment is destroyed.
                delay(500)
                showNativeAd()
            }
        } else {
            _binding?.nativeAdLoader?.gone()
            _binding?.adNative?.gone()
        }
        // The click handler repeats the attach and activity checks because the click can arrive
        // while the activity is finishing.
        _binding?.back?.setAnalyticsClickListener(eventName = "qr_receive_data_back_click") {
            // Check if fragment is still valid
            if (isAdded && !isDetached && activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                handleBackPress()
            }
        }
        requireActivity().window.apply {
            // Keeps the screen awake for the whole receive screen; onDestroyView clears the same
            // flag.
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        // Create local directory if not exists
        val downloadDir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).toString() +
                File.separator + getString(R.string.app_name).replace(" ", "")
        // Builds <public Downloads>/<app name with spaces removed> and creates it if absent; the
        // result of mkdirs is not checked.
        val file = File(downloadDir)
        if (!file.exists()) file.mkdirs()

        // The adapter is created before observeTransferState starts, because the first
        // TRANSFERRING emission calls payloadAdapter methods on this lateinit field.
        payloadAdapter = DataTransferAdapter(true)
        _binding?.itemReceivingRecyclerView?.adapter = payloadAdapter
        _binding?.itemReceivingRecyclerView?.layoutManager = LinearLayoutManager(requireContext())
        
        // Start observing transfer state
        observeTransferState()

        // When a connection already exists, as after a role exchange, there is no QR scan or
        // discovery: the fragment registers its callback and starts receiving on the known
        // endpoint directly.
        if (connectionStateManager.isConnected) {
            android.util.Log.d(TAG, "Already connected during role exchange, skipping QR scanner and discovery")
            connectionActive = true
            _binding?.title?.text = getString(R.string.receiving)
            
            val activeEndpointId = connectionStateManager.activeEndpointId
            if (activeEndpointId != null) {
                // Register payload callback immediately
                lifecycleScope.launch {
                    // Registered under the same key that onConnectionInitiated uses for the QR
                    // path.
                    connectionsManager.registerPayloadCallback("UI_CALLBACK_QR_RECEIVE", ReceiveFilePayloadCallback())
                }
                
                // Reset dialog tracking flags for new transfer (after role exchange)
                failureDialogShownForCurrentTransfer = false
                
                // Start receiving once notification permission is handled
                ensureNotificationThenRun {
                    // Runs only after the notification-permission step, so the receive worker
                    // starts once the user has answered or skipped the prompt.
                    viewModel.startReceiveTransfer(activeEndpointId)
                }
            }
        } else {
        // With no connection yet, reception waits for the QR result in onActivityResult.
        startQRScanner()
        }
    }
    
    /**
     * Observes transfer state from ViewModel and updates UI accordingly.
     */
    private fun observeTransferState() {
        // Collected on the view lifecycle scope, so collection stops in onDestroyView and restarts
        // with the next view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.transferState.collect { state ->
                when (state) {
                    is com.quabebex.phone.clone.data.transfer.file.share.model.TransferState.TRANSFERRING -> {
                        // Update UI with progress from state
                        updateProgressFromState(state)
                    }
                    is com.quabebex.phone.clone.data.transfer.file.share.model.TransferState.SUCCESS -> {
                        // Handle success - update UI
                        if (state !== handledSuccessState) {
                            // Recorded before handling so a re-emission of the same object during
                            // the dialog flow is ignored.
                            handledSuccessState = state
                            handleTransferSuccess()
                        }
                    }
                    is com.quabebex.phone.clone.data.transfer.file.share.model.TransferState.FAILED -> {
                        // Check if this is an intentional disconnect (context cleared message)
                        val isIntentionalDisconnect = state.error.contains(
                            Constants.CONTEXT_CLEARED_MESSAGE,
                            ignoreCase = true
                        )
                        
                        // Show failure dialog only if:
                        // 1. Dialog hasn't been shown for this transfer yet (prevents multiple calls)
                        // 2. userInitiatedCancel is false (user didn't cancel manually)
                        // 3. It's NOT an intentional disconnect
                        val shouldShowDialog = !failureDialogShownForCurrentTransfer && !userInitiatedCancel && !isIntentionalDisconnect
                        
                        // Example: error "Failed to send data: timeout", no earlier dialog, no
                        // user cancel, and no context-cleared text, so a dialog is shown with the
                        // send-failure title and the flag is set for the rest of this transfer.
                        if (shouldShowDialog) {
                            failureDialogShownForCurrentTransfer = true
                            // The title follows the error text, but the description is the
                            // receive-failure string in both cases.
                            val failureTitle = if (state.error.contains("Failed to send data", ignoreCase = true)) {
                                "Failed to send data"
                            } else {
                                "Failed to receive data"
                            }
                            failuredialog(
                                title = failureTitle,
                                desc = getString(R.string.failed_to_receive_data)
                            )
                        } else {
                            if (isIntentionalDisconnect) {
                                android.util.Log.d(TAG, "Skipping failure dialog - intentional disconnect: ${state.error}")
                            } else if (failureDialogShownForCurrentTransfer) {
                                android.util.Log.d(TAG, "Skipping failure dialog - already shown for this transfer")
                            } else if (userInitiatedCancel) {
                                android.util.Log.d(TAG, "Skipping failure dialog - user initiated cancel")
                            }
                        }
                    }
                    is com.quabebex.phone.clone.data.transfer.file.share.model.TransferState.CONNECTING -> {
                        // Show connecting state if needed
                    }
                    is com.quabebex.phone.clone.data.transfer.file.share.model.TransferState.IDLE -> {
                        // Reset UI to idle state
                    }
                    else -> {}
                }
            }
        }
    }
    
    /**
     * Updates UI progress from TransferState.TRANSFERRING.
     */
    private fun updateProgressFromState(state: com.quabebex.phone.clone.data.transfer.file.share.model.TransferState.TRANSFERRING) {
        // TRANSFERRING can still arrive after the view is gone; without a binding there is nothing
        // to draw.
        if (!isAdded || _binding == null) return
        
        // Builds and updates rows in place, then pushes a copy of the list to the adapter.
        synchronized(payloadList) {
            // If we don't have files in list yet, create placeholders from totalFiles
            if (state.totalFiles > 0 && payloadList.size < state.totalFiles) {
                // Example: totalFiles = 3 and an empty list adds rows with dataId 1, 2 and 3 named
                // "Receiving file 1..." to "Receiving file 3...", 0 bytes and a dummy bytes
                // payload; a later emission with totalFiles = 3 adds nothing.
                val currentSize = payloadList.size
                for (i in currentSize until state.totalFiles) {
                    payloadList.add(
                        DataModel(
                            dataId = (i + 1).toLong(),
                            name = "Receiving file ${i + 1}...",
                            progress = 0,
                            totalBytes = 0L,
                            "",
                            payload = com.google.android.gms.nearby.connection.Payload.fromBytes("placeholder".toByteArray())
                        )
                    )
                }
            }
            
            // Always update UI if we have files
            if (payloadList.isNotEmpty()) {
                // A payload id of 0 means the state carries no current file id; otherwise the row
                // is looked up by id, giving -1 when no row has been bound to it yet.
                var currentIndex = if (state.currentFilePayloadId != 0L) {
                    payloadList.indexOfFirst { it.dataId == state.currentFilePayloadId }
                } else {
                    -1
                }
                
                // Fallback: position based on completedFiles
                if (currentIndex == -1) {
                    // Example: with 3 rows and completedFiles = 1 the current row is index 1;
                    // completedFiles = 5 is clamped to index 2, the last row.
                    currentIndex = state.completedFiles.coerceIn(0, payloadList.size - 1)
                }
                
                if (currentIndex in 0 until payloadList.size) {
                    val currentModel = payloadList[currentIndex]
                    
                    // A row found only by the fallback still has its placeholder id and name; it
                    // is rebound to the real payload id so later emissions find it through
                    // indexOfFirst. Example: id 987 not found, fallback index 1 holds dataId 2, so
                    // row 1 becomes dataId 987 with the received name and progress.
                    if (state.currentFilePayloadId != 0L &&
                        currentModel.dataId != state.currentFilePayloadId &&
                        currentModel.name.startsWith("Receiving file")
                    ) {
                        // Bind the placeholder to the real payload id
                        payloadList[currentIndex] = currentModel.copy(
                            dataId = state.currentFilePayloadId,
                            name = state.currentFile.ifEmpty { currentModel.name },
                            progress = state.fileProgress,
                            totalBytes = state.currentFileTotalBytes.takeIf { it > 0 } ?: currentModel.totalBytes
                        )
                        payloadAdapter.updateProgress(state.currentFilePayloadId, state.fileProgress)
                    } else {
                        // Update filename if we have it from state
                        val updatedName = state.currentFile.ifEmpty { currentModel.name }
                        
                        // Update progress for current file
                        val currentProgress = state.fileProgress
                        
                        // Keeps the old byte total when the state reports 0 or less, and the
                        // placeholder name when the state has no file name.
                        val updatedModel = currentModel.copy(
                            name = updatedName,
                            progress = currentProgress,
                            totalBytes = state.currentFileTotalBytes.takeIf { it > 0 } ?: currentModel.totalBytes
                        )
                        
                        // Only update if something changed
                        if (updatedModel != currentModel) {
                            payloadList[currentIndex] = updatedModel
                            payloadAdapter.updateProgress(updatedModel.dataId, updatedModel.progress)
                        }
                    }
                }
                
                // Also update completed files to 100%
                for (i in 0 until state.completedFiles) {
                    // Rows before completedFiles are forced to 100 percent, covering files whose
                    // last progress emission was missed; the indices check skips counts larger
                    // than the list.
                    if (i in payloadList.indices) {
                        val model = payloadList[i]
                        if (model.progress < 100) {
                            payloadList[i] = model.copy(progress = 100)
                            payloadAdapter.updateProgress(model.dataId, 100)
                        }
                    }
                }
            }

            // Update UI visibility
            if (payloadList.isNotEmpty()) {
                // The adapter receives a copy so later edits to payloadList do not change the list
                // it is holding.
                payloadAdapter.updateList(payloadList.toList())
                _binding?.itemReceivingRecyclerView?.visible()
                _binding?.tvWaitingForFiles?.gone()
            } else {
                _binding?.itemReceivingRecyclerView?.gone()
                _binding?.tvWaitingForFiles?.visible()
            }
        }
    }

    /**
     * Checks if a transfer is currently in progress.
     * This is critical to prevent disconnection during active transfers.
     */
    private fun isTransferInProgress(): Boolean {
        // Only CONNECTING and TRANSFERRING count as in progress; if reading the state throws, the
        // answer is false and callers go on to disconnect.
        return try {
            val state = viewModel.transferState.value
            state is com.quabebex.phone.clone.data.transfer.file.share.model.TransferState.CONNECTING ||
            state is com.quabebex.phone.clone.data.transfer.file.share.model.TransferState.TRANSFERRING
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Error checking transfer state", e)
            false
        }
    }

    /**
     * Handles successful transfer completion using TransferState.SUCCESS.
     */
    private fun handleTransferSuccess() {
        // Called from the state collector and again from a deferred success dialog, so it rechecks
        // attachment first.
        if (!isAdded || activity == null) return
        
        // Every row is marked complete at success, including placeholders never bound to a real
        // payload.
        synchronized(payloadList) {
            // Update all files to 100% progress
            payloadList.forEachIndexed { index, model ->
                if (model.progress < 100) {
                    payloadList[index] = model.copy(progress = 100)
                    payloadAdapter.updateProgress(model.dataId, 100)
                }
            }
            
            // Update UI with final state
            if (payloadList.isNotEmpty()) {
                payloadAdapter.updateList(payloadList.toList())
                android.util.Log.d(TAG, "Updated adapter with ${payloadList.size} files after transfer success")
            }
            _binding?.itemReceivingRecyclerView?.visible()
        }

        // Notify sender that receiver has completed
        val activeEndpointId = connectionStateManager.activeEndpointId
        if (activeEndpointId != null) {
            // Tells the peer over the active endpoint that reception finished; with no active
            // endpoint nothing is sent and the dialog still appears.
            connectionsClient.sendPayload(
                activeEndpointId,
                com.google.android.gms.nearby.connection.Payload.fromBytes("CONTROL:RECEIVER_COMPLETE".toByteArray())
            )
            android.util.Log.d(TAG, "Sent CONTROL:RECEIVER_COMPLETE to $activeEndpointId")
        }
        
        // Show post-transfer actions dialog
        val title = getString(R.string.transfer_successful)
        // Passing true selects the post-transfer actions dialog; if another dialog is open,
        // successdialog defers it instead.
        successdialog(title, true)
    }

    /**
     * UI-side payload callback registered with the manager under string keys; it handles control
     * messages and otherwise only makes sure file payloads reach the worker, queueing them while
     * the worker callback is missing.
     */
    inner class ReceiveFilePayloadCallback : PayloadCallback() {
        override fun onPayloadReceived(endpointId: String, payload: Payload) {
            // Fragments use UI callbacks only - Worker handles actual file transfers
            // Fragment callbacks are for UI updates and control messages only
            android.util.Log.d(TAG, "QR Fragment callback: onPayloadReceived: payloadId=${payload.id}, type=${payload.type}")
            
            try {
                // Handle only control messages in Fragment - Worker handles file data
                if (payload.type == Payload.Type.BYTES) {
                    // A BYTES payload with no bytes is logged and dropped before any queueing.
                    val bytes = payload.asBytes() ?: run {
                        android.util.Log.e(TAG, "Received null payload bytes")
                        return
                    }
                    val message = bytes.toString(Charsets.UTF_8)
                    
                    // Bytes are read as UTF-8 and only text beginning with "CONTROL:" is treated
                    // as a control message; other byte payloads fall through to the worker
                    // handling below like files.
                    if (message.startsWith("CONTROL:")) {
                        // Handle control message in Fragment (UI-related)
                        handleControlMessage(endpointId, message)
                        return
                    }
                }
                
                // Don't process file payloads in Fragment - Worker handles them
                // Fragment callback is for UI updates only
                // Worker callback is registered and will receive the payload directly
                val workId = viewModel.getCurrentWorkId()
                // The work id is the key under which the worker registers its callback; with no id
                // the payload is only logged.
                if (workId != null) {
                    // Check if worker callback is already registered
                    val workerCallback = connectionsManager.getPayloadCallback(workId)
                    // A missing worker callback means the worker has not started listening; the
                    // payload is queued off the main thread so the manager can hand it over later.
                    if (workerCallback == null) {
                        // Worker callback not ready yet - queue this payload for replay
                        android.util.Log.d(TAG, "Worker callback not ready, queueing payload, workId: $workId")
                        lifecycleScope.launch(Dispatchers.IO) {
                            connectionsManager.queuePayload(workId, endpointId, payload)
                        }
                    } else {
                        android.util.Log.d(TAG, "Worker callback found, skipping (Worker receives directly)")
                    }
                } else {
                    android.util.Log.w(TAG, "No work ID available, payload may be lost")
                }
            } catch (e: Exception) {
                android.util.Log.e(TAG, "Error handling payload", e)
            }
        }

        /**
         * Same rule as onPayloadReceived but for progress updates: queued while the worker
         * callback is absent, ignored here once it exists.
         */
        override fun onPayloadTransferUpdate(
            endpointId: String,
            update: PayloadTransferUpdate
        ) {
            // Fragments use UI callbacks only - Worker handles actual transfers
            android.util.Log.d(TAG, "QR Fragment callback: onPayloadTransferUpdate: payloadId=${update.payloadId}, status=${update.status}")
            
            try {
                // Don't process file transfer updates in Fragment - Worker handles them
                // Fragment callback is for UI updates only
                // Worker callback is registered and will receive updates directly
                val workId = viewModel.getCurrentWorkId()
                // Without a work id the update is logged and dropped.
                if (workId != null) {
                    // Check if worker callback is already registered
                    val workerCallback = connectionsManager.getPayloadCallback(workId)
                    if (workerCallback == null) {
                        // Worker callback not ready yet - queue this update for replay
                        android.util.Log.d(TAG, "Worker callback not ready, queueing update, workId: $workId")
                        lifecycleScope.launch(Dispatchers.IO) {
                            connectionsManager.queueUpdate(workId, endpointId, update)
                        }
                    } else {
                        android.util.Log.d(TAG, "Worker callback found, skipping update (Worker receives directly)")
                    }
                } else {
                    android.util.Log.w(TAG, "No work ID available, update may be lost")
                }
            } catch (e: Exception) {
                android.util.Log.e(TAG, "Error handling update", e)
            }
        }
    }
    
    /**
     * Handles control messages received from peer.
     * Processes role exchange and stop browsing control messages.
     */
    private fun handleControlMessage(endpointId: String, message: String) {
        // Runs on Main because handlers navigate, touch dialogs and start transfers; any other
        // message text matches no branch and is ignored.
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                when (message) {
                    Constants.CONTROL_PEER_SELECTION_READY -> {
                        // Peer is ready with selection - start receive transfer
                        if (connectionStateManager.isTransferActive()) {
                            android.util.Log.d(TAG, "Peer ready, but transfer already active, ignoring")
                            return@launch
                        }
                        
                        android.util.Log.d(TAG, "Received PEER_SELECTION_READY, starting receive transfer")
                        // setTransferActive returns whether the flag was taken; only the caller
                        // that gets true starts the transfer, so two ready messages cannot start
                        // two receives.
                        if (connectionStateManager.setTransferActive(true)) {
                            // Register payload callback immediately
                            connectionsManager.registerPayloadCallback("UI_CALLBACK_QR_RECEIVE_CONTROL", ReceiveFilePayloadCallback())
                            
                            // Start receive transfer via Worker
                            viewModel.startReceiveTransfer(endpointId)
                            
                            // Monitor transfer completion
                            lifecycleScope.launch {
                                // The first 2 s give the state time to leave IDLE; without the
                                // wait, an IDLE state would end the loop below on its first check.
                                kotlinx.coroutines.delay(2000)
                                while (connectionStateManager.isTransferActive() && 
                                       isTransferInProgress()) {
                                    kotlinx.coroutines.delay(1000)
                                }
                                
                                val state = viewModel.transferState.value
                                // The active flag is cleared on every exit from the loop, but the
                                // role switches to SENDER only when the final state is SUCCESS.
                                connectionStateManager.setTransferActive(false)
                                if (state is com.quabebex.phone.clone.data.transfer.file.share.model.TransferState.SUCCESS) {
                                    android.util.Log.d(TAG, "Receive transfer completed, now becoming SENDER for role exchange")
                                    // After receive completes, this peer becomes SENDER and can send back
                                    roleExchangeManager.setRole(com.quabebex.phone.clone.data.transfer.file.share.manager.RoleExchangeManager.ConnectionRole.SENDER)
                                }
                            }
                        }
                    }
                    // The peer is ending the session or handing over; this side cancels its
                    // receive, resets managers and moves to the content browser.
                    Constants.CONTROL_STOP_BROWSING -> {
                        android.util.Log.d(TAG, "Received STOP_BROWSING, preparing for role exchange")
                        // Prepare for role exchange: cleanup and navigate to browsing
                        prepareRoleExchange()
                    }
                    // Peer asked to swap roles: this side becomes SENDER on the same endpoint,
                    // which is kept connected for the sending transfer.
                    Constants.CONTROL_ROLE_EXCHANGE -> {
                        android.util.Log.d(TAG, "Received ROLE_EXCHANGE, preparing to send data")
                        // Peer requested role exchange - we become SENDER and they become RECEIVER
                        val activeEndpoint = connectionStateManager.activeEndpointId
                        // Without an endpoint there is nothing to send to, so discovery and
                        // advertising stop and the transfer flag is cleared.
                        if (activeEndpoint == null) {
                            android.util.Log.e(TAG, "No active endpoint for ROLE_EXCHANGE - cannot prepare")
                            // Stop discovery and advertising
                            try {
                                connectionsClient.stopAdvertising()
                                connectionsClient.stopDiscovery()
                            } catch (e: Exception) {
                                android.util.Log.e(TAG, "Error stopping on ROLE_EXCHANGE with no endpoint", e)
                            }
                            connectionStateManager.setTransferActive(false)
                            return@launch
                        }

                        // Guard: fragment may be detached; remember endpoint and navigate via post
                        android.util.Log.d(TAG, "Setting role exchange flag for sender with endpoint: $activeEndpoint")
                        // The endpoint is stored in the activity-scoped view model so the content
                        // browser can send to it after navigation.
                        viewModel.setRoleExchangeSenderEndpoint(activeEndpoint)
                        roleExchangeManager.setRole(com.quabebex.phone.clone.data.transfer.file.share.manager.RoleExchangeManager.ConnectionRole.SENDER)
                        viewModel.cancelTransfer()
                        // Do NOT disconnect here; keep endpoint alive for the sending transfer
                        connectionStateManager.setTransferActive(false)

                        // When the fragment is not attached at this moment, navigation is retried
                        // once from the view's message queue with the same checks.
                        if (isAdded && !isDetached) {
                            navigateSafely(R.id.action_qrReceiveDataFragment_to_contentBrowserFragment)
                        } else {
                            view?.post {
                                if (isAdded && !isDetached) {
                                    navigateSafely(R.id.action_qrReceiveDataFragment_to_contentBrowserFragment)
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                android.util.Log.e(TAG, "Error handling control message", e)
            }
        }
    }

    /**
     * Switches this device from receiving to sending on the current connection; it runs on the
     * activity's lifecycleScope so the cleanup is not cancelled with the fragment's own scope.
     */
    internal fun prepareRoleExchange() {
        android.util.Log.d(TAG, "Preparing for role exchange...")
        
        // Run on the activity's scope so the work is not tied to this fragment
        val activity = this.activity ?: return
        
        // Order matters: the receive worker is cancelled and state reset first, then the
        // role-exchange flag is raised and the coordinator, work state and selection are cleared,
        // all before navigation.
        activity.lifecycleScope.launch {
            // 1. Cancel any pending/active transfers
            android.util.Log.d(TAG, "Cancelling current receive worker before role exchange")
            // cancelTransfer may emit FAILED; failure dialogs are skipped only when the error
            // carries the context-cleared message, or a dialog was already shown, or
            // userInitiatedCancel is set.
            viewModel.cancelTransfer()
            viewModel.resetState()
            
            // 2. Mark role exchange as in progress
            connectionStateManager.setRoleExchangeInProgress(true)
            
            // 3. Reset state managers (but NOT connection state)
            transferCoordinator.reset()
            // Connection state is not reset here, so the active endpoint survives for the sending
            // side.
            transferWorkStateManager.resetState()
            selectionViewModel.clearAll()
        
            // 4. Navigate to content browser for sending (safe navigation) after cleanup
                if (!isAdded || isDetached) {
                    android.util.Log.e(TAG, "Fragment not in valid state for role exchange navigation")
                    return@launch
                }

            // If the fragment was detached during cleanup the coroutine stops after resetting
            // state; the raised role-exchange flag is left as it is.
            try {
                val currentEndpointId = connectionStateManager.activeEndpointId
                android.util.Log.d(TAG, "prepareRoleExchange: endpointId=$currentEndpointId")
                // Null and empty endpoint ids are handled alike: a failure dialog and the
                // role-exchange flag cleared.
                if (currentEndpointId.isNullOrEmpty()) {
                    android.util.Log.e(TAG, "No active endpoint for role exchange - aborting")
                    // Show failure dialog on UI thread
                    withContext(Dispatchers.Main) {
                        failuredialog(title = "Role exchange failed", desc = "No active connection found")
                    }
                    // Reset role exchange flag so we can exit cleanly
                    connectionStateManager.setRoleExchangeInProgress(false)
                } else {
                    android.util.Log.d(TAG, "Setting role exchange flag for sender with endpoint: $currentEndpointId")
                    // Use RoleExchangeManager to start role exchange and prevent duplicates
                    val started = roleExchangeManager.startRoleExchange(currentEndpointId)
                    if (!started) {
                        android.util.Log.w(TAG, "Role exchange already in progress, aborting")
                        connectionStateManager.setRoleExchangeInProgress(false)
                        // Show error dialog on UI thread
                        withContext(Dispatchers.Main) {
                            failuredialog(title = "Role exchange failed", desc = "Role exchange is already in progress")
                        }
                    } else {
                        navigateSafely(R.id.action_qrReceiveDataFragment_to_contentBrowserFragment)
                    }
                }
            } catch (e: Exception) {
                // Any exception in lookup or navigation falls back to the dashboard; if that also
                // throws, it is only logged.
                android.util.Log.e(TAG, "Navigation error during role exchange", e)
                // Fallback: navigate directly to dashboard
                try {
                    navigateSafely(R.id.action_qrReceiveDataFragment_to_dashboardFragment)
                } catch (e2: Exception) {
                    android.util.Log.e(TAG, "Fallback navigation failed", e2)
                }
            }
        }
    }

    /**
     * Runs after the fragment is gone; connections are stopped here only when no transfer is
     * CONNECTING or TRANSFERRING, so the background worker keeps its endpoints.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            // CRITICAL: Never disconnect during active transfer
            if (isTransferInProgress()) {
                android.util.Log.w(TAG, "Fragment destroyed during active transfer. Connections will remain active for transfer to complete.")
                android.util.Log.w(TAG, "Transfer will continue in background via Worker. Connections will be cleaned up when transfer completes.")
                // Don't stop connections, Worker needs them to work
                return
            }
            
            // Only disconnect if transfer is not in progress
            android.util.Log.d(TAG, "Cleaning up connections in onDestroy (transfer not active)")
            // Each stop call has its own try so a failure in one does not skip the others.
            try {
                connectionsClient.stopAdvertising()
            } catch (e: Exception) {
                android.util.Log.e(TAG, "Error stopping advertising in onDestroy", e)
            }
            try {
                connectionsClient.stopDiscovery()
            } catch (e: Exception) {
                android.util.Log.e(TAG, "Error stopping discovery in onDestroy", e)
            }
            try {
                connectionsClient.stopAllEndpoints()
            } catch (e: Exception) {
                android.util.Log.e(TAG, "Error stopping endpoints in onDestroy", e)
            }
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Error cleaning up connections in onDestroy", e)
        }
    }

    /**
     * Opens the ZXing scanner in QR-only mode with camera 0, beep on, no saved barcode image and
     * locked orientation; the result comes back through onActivityResult.
     */
    private fun startQRScanner() {
        val integrator = IntentIntegrator.forSupportFragment(this)
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
        integrator.setPrompt("Scan sender's QR code")
        integrator.setCameraId(0)
        integrator.setBeepEnabled(true)
        integrator.setBarcodeImageEnabled(false)
        integrator.setOrientationLocked(true)
        // The scan opens a separate activity; nothing else happens until it returns.
        integrator.initiateScan()
    }

    /**
     * Feeds every activity result to ZXing; parseActivityResult returns null for request codes
     * that are not its own.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        // A cancelled scan gives null contents and leaves the screen waiting, with no retry.
        if (result != null && result.contents != null) {
            Log.d(TAG, "✅ QR scanned: ${result.contents}")
            parseQrResult(result.contents!!)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Expects a JSON object with string fields endpointName and serviceId, for example
     * {"endpointName":"A","serviceId":"B"}.
     */
    private fun parseQrResult(qrData: String) {
        try {
            // Invalid JSON or a missing field throws, and the catch turns either into an
            // invalid-code dialog without starting discovery.
            val json = JSONObject(qrData)
            scannedEndpointName = json.getString("endpointName")
            scannedServiceId = json.getString("serviceId")
            startDiscovery()
        } catch (e: Exception) {
            Log.e(TAG, "QR parse error: ${e.message}")
            failuredialog(title = "Invalid QR code", desc = "The scanned code is not a valid connection code")
        }
    }

    /**
     * Searches for the scanned service id with point-to-point strategy, which allows one
     * connection at a time.
     */
    private fun startDiscovery() {
        val discoveryOptions = DiscoveryOptions.Builder()
            .setStrategy(Strategy.P2P_POINT_TO_POINT)
            .build()

        // Results arrive through endpointDiscoveryCallback; discovery keeps running until a
        // connection succeeds or the fragment stops it.
        connectionsClient.startDiscovery(
            scannedServiceId,
            endpointDiscoveryCallback,
            discoveryOptions
        )
            .addOnSuccessListener {
                Log.d(TAG, "🔍 Discovery started...")
            }
            .addOnFailureListener { e ->
                Log.e(TAG, "❌ Discovery failed: ${e.message}", e)
                // Exactly one retry: after 1 s discovery is stopped and restarted with the same
                // options; a second failure is only logged.
                lifecycleScope.launch {
                    // Retry once after a short pause
                    delay(1000)
                    connectionsClient.stopDiscovery()
                    connectionsClient.startDiscovery(scannedServiceId, endpointDiscoveryCallback, discoveryOptions)
                        .addOnFailureListener { retryError ->
                            Log.e(TAG, "Discovery retry failed: ${retryError.message}", retryError)
                        }
                }
            }
    }

    /**
     * Connects only to the endpoint whose advertised name equals the name in the QR code.
     */
    val endpointDiscoveryCallback = object : EndpointDiscoveryCallback() {
        override fun onEndpointFound(endpointId: String, info: DiscoveredEndpointInfo) {
            // Found endpoints are skipped when the name differs, a request is already pending or a
            // connection is already active, so repeated reports of the same sender produce one
            // request.
            Log.d(TAG, "Endpoint found: $endpointId (${info.endpointName})")
            // Only connect to the sender from the scanned QR code
            if (info.endpointName != scannedEndpointName || isConnectionRequestPending || connectionActive) return
            // Set before the request so a second report arriving while the request is in flight is
            // ignored.
            isConnectionRequestPending = true
            // The device model name is sent as this side's endpoint name; on failure the pending
            // flag is cleared so a later report can request again.
            connectionsClient.requestConnection(Build.MODEL, endpointId, connectionLifecycleCallback)
                .addOnFailureListener { e ->
                    isConnectionRequestPending = false
                    Log.e(TAG, "Connection request failed: ${e.message}", e)
                }
        }

        override fun onEndpointLost(endpointId: String) {
            Log.d(TAG, "Endpoint lost: $endpointId")
        }
    }

    /**
     * Accepts the sender's connection and, once it succeeds, starts the receive worker.
     */
    val connectionLifecycleCallback = object : ConnectionLifecycleCallback() {
        override fun onConnectionInitiated(endpointId: String, info: ConnectionInfo) {
            Log.d(TAG, "Connection initiated with $endpointId")
            // The UI callback is registered with the manager in a coroutine, while
            // acceptConnection runs at once with the manager's master callback.
            lifecycleScope.launch {
                connectionsManager.registerPayloadCallback("UI_CALLBACK_QR_RECEIVE", ReceiveFilePayloadCallback())
            }
            // Every initiated connection is accepted without checking the connection info or an
            // authentication token.
            connectionsClient.acceptConnection(endpointId, connectionsManager.masterPayloadCallback)
        }

        override fun onConnectionResult(endpointId: String, result: ConnectionResolution) {
            // Cleared on every outcome, so a failed connection lets discovery trigger a new
            // request.
            isConnectionRequestPending = false
            // Only STATUS_OK counts as connected; any other code is logged and discovery keeps
            // running.
            if (result.status.statusCode == ConnectionsStatusCodes.STATUS_OK) {
                lifecycleScope.launch { connectionStateManager.onConnectionResult(endpointId, result.status.statusCode) }
                connectionActive = true
                // Discovery stops because the one needed connection now exists.
                connectionsClient.stopDiscovery()
                failureDialogShownForCurrentTransfer = false
                // The failure flag is reset just before the new transfer starts, so this transfer
                // may show its own failure dialog.
                ensureNotificationThenRun {
                    viewModel.startReceiveTransfer(endpointId)
                }
                // False selects the simple connected dialog; its onShown switches the title and
                // shows the list.
                successdialog("Connected successfully", false)
            } else {
                Log.e(TAG, "Connection failed: ${result.status.statusCode}")
            }
        }

        // Only the local flag changes; reception state is left to the view model and worker.
        override fun onDisconnected(endpointId: String) {
            Log.d(TAG, "Disconnected from $endpointId")
            connectionActive = false
        }
    }

    /**
     * Shows a failure dialog whose try-again button dismisses it and goes through handleBackPress,
     * which may show the cancel confirmation if a connection is still active.
     */
    internal fun failuredialog(title: String, desc: String) {
        if (!isAdded || requireActivity().isFinishing || requireActivity().isDestroyed) return
        
        // Returns early when the fragment is detached or the activity is finishing, so dialogs
        // raised late by the state collector or coroutines are dropped.
        TransferDialogHelper.showFailureDialog(
            fragment = this,
            title = title,
            description = desc,
            tryAgainClickEventId = "qr_receive_data_failure_dialog_try_again_click",
            onTryAgain = { dialog ->
                if (isAdded && !requireActivity().isFinishing) {
                    dialog.dismiss()
                }
                // Navigate back
                if (isAdded && !isDetached && activity != null) {
                    val activity = requireActivity()
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        handleBackPress()
                    }
                }
            }
        )
    }

    /**
     * Shows the success dialog, or the post-transfer actions dialog after a completed transfer.
     */
    private fun successdialog(title: String, showPostTransferDialogs: Boolean) {
        // Shows either the simple connected dialog or, after a transfer, the post-transfer actions
        // dialog; only one of these is open at a time.
        if (!isAdded || requireActivity().isFinishing || requireActivity().isDestroyed) return
        
        // A post-transfer dialog that arrives while another dialog is open is remembered and
        // replayed when the connected dialog's Done is pressed; a simple dialog arriving then is
        // dropped.
        if (isDialogShowing) {
            android.util.Log.w(TAG, "Dialog already showing, skipping: $title")
            if (showPostTransferDialogs) {
                pendingTransferSuccessDialog = true
                pendingSuccessState = viewModel.transferState.value as? TransferState.SUCCESS
            }
            return
        }
        
        // Connected dialog: isDialogShowing is set before showing so a success arriving meanwhile
        // is deferred.
        if (!showPostTransferDialogs) {
            // For non-transfer success dialogs (like connection established), show simple dialog
            isDialogShowing = true
            val dialog = TransferDialogHelper.showSuccessDialog(
                fragment = this,
                title = title,
                doneClickEventId = "qr_receive_data_connection_success_done_click",
                onDone = { alertDialog ->
                    alertDialog.dismiss()
                    isDialogShowing = false
                    // If there was a pending transfer dialog, handle it now
                    if (pendingTransferSuccessDialog) {
                        pendingTransferSuccessDialog = false
                        // The replay runs only if a SUCCESS state was captured; it calls
                        // handleTransferSuccess again, which re-marks rows, resends the completion
                        // message and opens the post-transfer dialog.
                        pendingSuccessState?.let { successState ->
                            pendingSuccessState = null
                            handleTransferSuccess()
                        }
                    }
                },
                onShown = {
                    // Show receiving data UI
                    _binding?.itemReceivingRecyclerView?.visible()
                    _binding?.title?.text = getString(R.string.receiving_data)

                }
            )
            // A null result means no dialog was shown, so the flag is cleared to keep later
            // dialogs from being blocked.
            if (dialog == null) {
                isDialogShowing = false
            }
        } else {
            // Show post-transfer actions dialog with action buttons
            isDialogShowing = true
            // Offers going home or swapping roles; the reference is kept so onDestroyView can
            // dismiss it.
            postTransferDialog = TransferDialogHelper.showPostTransferActionsDialog(
                fragment = this,
                title = title,
                onGoToHome = { dialog ->
                    FirebaseEventsHelper.postAnalytic("qr_receive_transfer_success_go_to_home_click")
                    dialog.dismiss()
                    postTransferDialog = null
                    isDialogShowing = false
                    // Notify sender that we're going to home, then disconnect and navigate
                    android.util.Log.d(TAG, "Go to Home clicked, notifying peer and disconnecting")
                    lifecycleScope.launch {
                        // Order: tell the peer with STOP_BROWSING, wait 300 ms for the payload to
                        // go out, then stop advertising, discovery and all endpoints, mark
                        // disconnected and navigate to the dashboard.
                        try {
                            // Send STOP_BROWSING to notify peer before disconnecting
                            val activeEndpoint = connectionStateManager.activeEndpointId
                            // With no active endpoint no message is sent and the teardown and
                            // navigation run without the wait.
                            if (activeEndpoint != null) {
                                connectionsClient.sendPayload(
                                    activeEndpoint,
                                    Payload.fromBytes(Constants.CONTROL_STOP_BROWSING.toByteArray())
                                )
                                android.util.Log.d(TAG, "Sent CONTROL_STOP_BROWSING to notify peer")
                                // Wait a bit to ensure payload is sent before disconnecting
                                kotlinx.coroutines.delay(300)
                            }
                            
                            // Clearing the active flag first means the connection manager no
                            // longer reports a running transfer during teardown.
                            connectionStateManager.setTransferActive(false)
                            connectionsClient.stopAdvertising()
                            connectionsClient.stopDiscovery()
                            connectionsClient.stopAllEndpoints()
                            connectionStateManager.setConnected(false)
                            
                            // Navigate to home
                            android.util.Log.d(TAG, "Attempting to navigate: fragment added=$isAdded, detached=$isDetached")
                            // Navigation is skipped and logged if the fragment detached during the
                            // 300 ms wait.
                            if (isAdded && !isDetached) {
                                try {
                                    android.util.Log.d(TAG, "Attempting navigation to dashboard")
                                    navigateSafely(R.id.action_qrReceiveDataFragment_to_dashboardFragment)
                                    android.util.Log.d(TAG, "Navigation to dashboard successful")
                                } catch (e: Exception) {
                                    android.util.Log.e(TAG, "Error navigating to dashboard", e)
                                }
                            } else {
                                android.util.Log.w(TAG, "Cannot navigate: fragment state invalid - added=$isAdded, detached=$isDetached")
                            }
                        } catch (e: Exception) {
                            android.util.Log.e(TAG, "Error disconnecting", e)
                        }
                    }
                },
                onExchangeRoles = { dialog ->
                    FirebaseEventsHelper.postAnalytic("qr_receive_transfer_success_exchange_roles_click")
                    dialog.dismiss()
                    postTransferDialog = null
                    isDialogShowing = false
                    // Notify sender and prepare for role exchange
                    android.util.Log.d(TAG, "Exchange Roles clicked, notifying peer")
                    lifecycleScope.launch {
                        // Exchange Roles sends CONTROL_ROLE_EXCHANGE to the peer and then runs the
                        // same cleanup and navigation as a received STOP_BROWSING.
                        try {
                            val activeEndpoint = connectionStateManager.activeEndpointId
                            if (activeEndpoint == null) {
                                android.util.Log.e(TAG, "No active endpoint for exchange roles - aborting")
                                // Fall back to basic cleanup
                                connectionsClient.stopAdvertising()
                                connectionsClient.stopDiscovery()
                                connectionStateManager.setTransferActive(false)
                                return@launch
                            }

                            // The message is sent before prepareRoleExchange, which cancels this
                            // side's transfer and navigates to the content browser.
                            connectionsClient.sendPayload(
                                activeEndpoint,
                                Payload.fromBytes(Constants.CONTROL_ROLE_EXCHANGE.toByteArray())
                            )

                            // Switch to sending: cleanup and navigate to content browser
                            prepareRoleExchange()
                        } catch (e: Exception) {
                            android.util.Log.e(TAG, "Error preparing for exchange roles", e)
                        }
                    }
                }
            )
        }
    }
    
    /**
     * Shows rating dialog after a short delay.
     * Calls onDismiss when the dialog is dismissed or immediately if not eligible.
     */
    private fun showRatingDialogAfterDelay(
        onDismiss: () -> Unit = {}
    ) {
        // onDismiss runs directly on each path that does not reach the rating helper, so callers
        // are not left waiting when the fragment is gone.
        if (!isAdded || activity == null || requireActivity().isFinishing) {
            onDismiss()
            return
        }

        // After 500 ms the attachment check is repeated before the rating dialog is shown;
        // otherwise onDismiss runs.
        lifecycleScope.launch {
            delay(500)
            if (isAdded && activity != null && !requireActivity().isFinishing) {
                RatingDialogHelper.showRatingDialog(
                    fragment = this@QRReceiveDataFragment,
                    onDismiss = onDismiss
                )
            } else {
                onDismiss()
            }
        }
    }

    /**
     * Decides between leaving at once and asking first: leaving directly needs no connection, no
     * transfer state in progress and no active-transfer flag in the connection manager.
     */
    private fun handleBackPress() {
        // Check if fragment is still attached and valid
        if (!isAdded || isDetached || activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
            android.util.Log.w(TAG, "Fragment not attached, cannot handle back press")
            return
        }

        // Example: after onDisconnected with the state IDLE and the flag clear, the user leaves
        // directly; while connected, even after success, the confirmation dialog is shown.
        if (!connectionActive && !isTransferInProgress() && !connectionStateManager.isTransferActive()) {
            // User can go back, but ensure complete cleanup
            userInitiatedCancel = true
            viewModel.cancelTransfer()
            // Complete cleanup BEFORE navigation
            if (isAdded && context != null) {
                // Cleanup runs before navigateUp because the context may no longer be available
                // afterwards.
                CleanupHelper.performCleanup(requireContext())
            }
            // Now safe to navigate
            try {
                navigateUpSafely()
            } catch (e: IllegalStateException) {
                android.util.Log.e(TAG, "Cannot navigate, fragment not attached to fragment manager", e)
            }
        } else {
            showConfirmationDialog()
        }
    }

    /**
     * Stops advertising, discovery and all endpoints, but only when no transfer is CONNECTING or
     * TRANSFERRING, and only for one caller at a time.
     */
    private fun stopconnection() {
        // A concurrent second call returns immediately instead of repeating the teardown.
        if (!isDisconnecting.compareAndSet(false, true)) {
            android.util.Log.d(TAG, "Disconnection already in progress, skipping")
            return
        }
        
        // If cancelTransfer has not yet moved the state out of CONNECTING or TRANSFERRING, this
        // returns without stopping anything and the finally block still clears the guard.
        try {
            // CRITICAL: Never disconnect during active transfer
            // Only allow disconnection when transfer is completely finished
            if (isTransferInProgress()) {
                android.util.Log.w(TAG, "Transfer is in progress, cannot disconnect. Transfer will continue in background.")
                return
            }

            android.util.Log.d(TAG, "Stopping advertising, discovering, all endpoints")
            // Each stop has its own try so one failing call does not leave the others undone.
            try {
                connectionsClient.stopAdvertising()
            } catch (e: Exception) {
                android.util.Log.e(TAG, "Error stopping advertising", e)
            }
            
            try {
                connectionsClient.stopDiscovery()
            } catch (e: Exception) {
                android.util.Log.e(TAG, "Error stopping discovery", e)
            }
            
            try {
                connectionsClient.stopAllEndpoints()
            } catch (e: Exception) {
                android.util.Log.e(TAG, "Error stopping endpoints", e)
            }
            
            android.util.Log.d(TAG, "Connections stopped successfully")
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Error during stopconnection", e)
        } finally {
            isDisconnecting.set(false)
        }
    }

    /**
     * Confirmation before leaving an active session; Yes marks a user cancel, cancels the
     * transfer, tries to stop connections and navigates up.
     */
    private fun showConfirmationDialog() {
        // Check if fragment is still attached and valid
        if (!isAdded || activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
            return
        }
        
        // Inside onYes, userInitiatedCancel is set before cancelTransfer so the failure the cancel
        // produces is not shown as an error.
        TransferDialogHelper.showCancelDialog(
            fragment = this,
            title = getString(R.string.cancel_receiving_data),
            description = getString(R.string.are_you_sure_want_to_cancel),
            yesClickEventId = "qr_receive_data_cancel_dialog_yes_click",
            noClickEventId = "qr_receive_data_cancel_dialog_no_click",
            onYes = { dialog ->
                dialog.dismiss()
                // Mark user-initiated cancel to suppress failure dialog from ViewModel
                userInitiatedCancel = true
                // Cancel the transfer in ViewModel
                viewModel.cancelTransfer()
                // Stop connections
                stopconnection()
                // Navigate back
                if (isAdded && !isDetached && activity != null) {
                    val activity = requireActivity()
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        try {
                            navigateUpSafely()
                        } catch (e: IllegalStateException) {
                            android.util.Log.e(TAG, "Cannot navigate, fragment not attached to fragment manager", e)
                        }
                    }
                }
            }
        )
    }

    /**
     * Binds the shared native ad to this view when ads apply; otherwise both the loader and ad
     * views are hidden.
     */
    private fun showNativeAd(){
        // The binding is captured once; the observer is tied to the view lifecycle, so it stops
        // with the view that this binding belongs to.
        val currentBinding = _binding ?: return
        if (!PurchaseConstants.isSubscribed() && Constants.shouldLoadAds) {
            // Each non-null ad hides the loader and fills the template; a null value triggers
            // another load, whose result arrives through the same observer.
            NativeAds.mNativeMutable.observe(viewLifecycleOwner) { ad ->
                if (ad != null) {
                    val styles = NativeTemplateStyle.Builder()
                        .withMainBackgroundColor(ColorDrawable(ContextCompat.getColor(requireContext(),R.color.white)))
                        .build()
                    currentBinding.nativeAdLoader.gone()
                    try {
                        currentBinding.adNative.visible()
                        currentBinding.adNative.setStyles(styles)
                        currentBinding.adNative.setNativeAd(ad)
                    } catch (e: IllegalStateException) {
                        android.util.Log.e(TAG, "Failed to set native ad: ${e.message}", e)
                        currentBinding.adNative.gone()
                    } catch (e: Exception) {
                        android.util.Log.e(TAG, "Failed to set native ad: ${e.message}", e)
                        currentBinding.adNative.gone()
                    }
                }else{
                    // This load omits the second argument that onViewCreated passes as false.
                    NativeAds.loadNativeAds(requireActivity())
                }
            }
        } else {
            currentBinding.nativeAdLoader.gone()
            currentBinding.adNative.gone()
        }
    }

    /**
     * Undoes what onViewCreated set up: clears the shared ad value, dismisses the post-transfer
     * dialog, drops the keep-screen-on flag and releases the binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Cleanup native ad observer
        NativeAds.mNativeMutable.value = null
        // Dismiss dialog if showing
        postTransferDialog?.dismiss()
        // The reference is dropped so a late button handler does not act on a dialog from the
        // destroyed view.
        postTransferDialog = null
        // Cleared through activity?. because the activity may already be gone when the view is
        // destroyed.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        _binding = null
    }
}
