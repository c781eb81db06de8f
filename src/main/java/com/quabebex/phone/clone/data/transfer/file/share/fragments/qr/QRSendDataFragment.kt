/*
 * Runs the sending side of a QR-based transfer over Nearby Connections. It shows a QR code holding
 * this device's model name and service id, advertises under the same pair, and auto-accepts the
 * phone that connects. The selected items, with contacts folded into one vCard, become a list that
 * feeds both the progress adapter and FileTransferViewModel; the view model does the sending and
 * reports TransferState back through a flow. Success needs both local completion and a CONTROL
 * message from the receiver before the post-transfer dialog appears. From that dialog the user
 * either goes home after a full reset of the injected shared managers or swaps roles with the
 * peer.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.graphics.createBitmap
import androidx.core.graphics.set
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.gms.nearby.connection.AdvertisingOptions
import com.google.android.gms.nearby.connection.ConnectionInfo
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback
import com.google.android.gms.nearby.connection.ConnectionResolution
import com.google.android.gms.nearby.connection.ConnectionsClient
import com.google.android.gms.nearby.connection.ConnectionsStatusCodes
import com.google.android.gms.nearby.connection.Payload
import com.google.android.gms.nearby.connection.PayloadCallback
import com.google.android.gms.nearby.connection.PayloadTransferUpdate
import com.google.android.gms.nearby.connection.Strategy
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.adapter.DataTransferAdapter
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentQrSendDataBinding
import com.quabebex.phone.clone.data.transfer.file.share.db.DatTransferHistroyModelDao
import com.quabebex.phone.clone.data.transfer.file.share.db.QuabeBexDatabase
import com.quabebex.phone.clone.data.transfer.file.share.manager.ConnectionStateManager
import com.quabebex.phone.clone.data.transfer.file.share.manager.NearbyConnectionsManager
import com.quabebex.phone.clone.data.transfer.file.share.manager.RoleExchangeManager
import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferCoordinator
import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferWorkStateManager
import com.quabebex.phone.clone.data.transfer.file.share.model.ConnectionState
import com.quabebex.phone.clone.data.transfer.file.share.model.DataModel
import com.quabebex.phone.clone.data.transfer.file.share.model.FileTransferItem
import com.quabebex.phone.clone.data.transfer.file.share.model.TransferState
import com.quabebex.phone.clone.data.transfer.file.share.newAds.NativeAds
import com.quabebex.phone.clone.data.transfer.file.share.utils.AndroidVersionHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.CleanupHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.Constants
import com.quabebex.phone.clone.data.transfer.file.share.utils.FileUtils
import com.quabebex.phone.clone.data.transfer.file.share.utils.ContactsVCFUtil
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.PermissionHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.PurchaseConstants
import com.quabebex.phone.clone.data.transfer.file.share.utils.RatingDialogHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.TransferDialogHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.Utils
import com.quabebex.phone.clone.data.transfer.file.share.utils.WiFiConnectionHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.gone
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateSafely
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateUpSafely
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.visible
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.FileTransferViewModel
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.SelectionViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlin.text.Charsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

@AndroidEntryPoint
class QRSendDataFragment : Hilt_QRSendDataFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView. Nearby and coroutine callbacks can run
     * outside that window, which is why views are reached through safe calls on this field.
     */
    private var _binding: FragmentQrSendDataBinding? = null
    /**
     * Set once the success path has been taken, even while still waiting for the receiver.
     * Repeated SUCCESS states, progress updates and completion messages then do not open the
     * dialog again. The receiver's completion message clears it once to release a held-back
     * success.
     */
    var isAlreadyShown = false
    /**
     * Set together with isAlreadyShown by handleTransferSuccess and cleared by either button of
     * the post-transfer dialog. While it is true, handleTransferSuccess only queues a flag and
     * maybeTriggerSuccessFromProgress does nothing.
     */
    var isDialogShowing = false
    /**
     * Becomes true on the receiver's CONNECTION_ENDED, TRANSFER_COMPLETED or RECEIVER_COMPLETE
     * message and is not reset in this class. Until then, local completion only shows a waiting
     * title instead of the success dialog.
     */
    var isReceiverFinished = false
    /**
     * True from a successful connection, or from an existing one found at start, until a
     * disconnect that arrives with no transfer running. handleBackPress uses it to choose between
     * leaving directly and asking for confirmation.
     */
    var connectionActive = false
    internal var failureDialogShownForCurrentTransfer = false
    lateinit var localHistory: DatTransferHistroyModelDao
    private lateinit var payloadAdapter: DataTransferAdapter
    private val selectionViewModel: SelectionViewModel by activityViewModels()
    private val viewModel: FileTransferViewModel by activityViewModels()
    @Inject
    lateinit var connectionsManager: NearbyConnectionsManager
    @Inject
    lateinit var connectionStateManager: ConnectionStateManager
    @Inject
    lateinit var roleExchangeManager: RoleExchangeManager
    @Inject
    lateinit var transferWorkStateManager: TransferWorkStateManager
    @Inject
    lateinit var transferCoordinator: TransferCoordinator

    companion object{
        var TAG = "QRGoogleNearbyDevices"
    }
    /**
     * Endpoint of the connected peer, updated on connection, handshake and role-exchange request.
     * The transfer and outgoing control messages take their endpoint from
     * connectionStateManager.activeEndpointId instead.
     */
    private var opponentEndpointId: String = ""
    /**
     * Items being sent, in the order createlist built them. Each entry's dataId is its file
     * Payload id, which is how progress updates find their row. Every access holds this list's
     * monitor, because createlist fills it on the IO dispatcher while the main thread reads it.
     */
    private val payloadList = arrayListOf<DataModel>()
    var count=0
    /**
     * Guards stopConnection so overlapping calls run the stop sequence only once. The finally
     * block releases it whatever the outcome.
     */
    private val isDisconnecting = AtomicBoolean(false)
    /**
     * Device model name, used both as the QR's endpointName and as the advertised endpoint name,
     * so the two always match.
     */
    private val deviceName = Build.MODEL
    /**
     * Nearby service id, written into the QR and used for advertising. The scanning device must
     * discover with the same id to see this endpoint.
     */
    private val serviceId = "com.quabebex.phone.clone.qr_transfer"
    /**
     * Passed only to startAdvertising, so it fires only for peers that connect to this advertised
     * endpoint. A connection reused from a role exchange never passes through it.
     */
    private val connectionLifecycleCallback = object : ConnectionLifecycleCallback() {
        // Accepts every incoming request without asking the user. Any earlier transfer is
        // cancelled and leftover files are cleaned in a coroutine, but the accept call below does
        // not wait for that work. A failed accept is retried once after 500 ms if the fragment is
        // still attached. Payloads are routed to connectionsManager.masterPayloadCallback rather
        // than to payloadCallback directly.
        override fun onConnectionInitiated(endpointId: String, info: ConnectionInfo) {
            Log.d(TAG, "onConnectionInitiated from ${info.endpointName}")
            
            // Sequential work: cancel existing and clean files
            lifecycleScope.launch {
                // Cancel any existing operations
                viewModel.cancelTransfer()
                
                // Clean existing files in background
                withContext(Dispatchers.IO) {
                    // This check runs on the IO thread once the coroutine resumes. If the fragment
                    // was detached meanwhile, cleanup is skipped instead of calling requireContext
                    // and throwing.
                    if (isAdded && context != null) {
                        try {
                            CleanupHelper.performCleanup(requireContext())
                        } catch (e: Exception) {
                            Log.e(TAG, "Error cleaning files", e)
                        }
                    }
                }
            }
            
            try {
                connectionsClient.acceptConnection(endpointId, connectionsManager.masterPayloadCallback)
            } catch (e: Exception) {
                Log.e(TAG, "Error accepting connection", e)
                // Retry after small delay
                Handler(Looper.getMainLooper()).postDelayed({
                    try {
                        if (isAdded && activity != null) {
                            connectionsClient.acceptConnection(endpointId, connectionsManager.masterPayloadCallback)
                        }
                    } catch (e2: Exception) {
                        Log.e(TAG, "Error on retry accept connection", e2)
                    }
                }, 500L)
            }
        }

        // On STATUS_OK the endpoint is recorded in the state manager and the view model, the UI
        // switches to transfer mode, and the transfer starts after the notification-permission
        // step. A rejection or error shows a failure dialog; any other status code is only logged.
        override fun onConnectionResult(endpointId: String, resolution: ConnectionResolution) {
            Log.d(TAG, "onConnectionResult")
            when (resolution.status.statusCode) {
                ConnectionsStatusCodes.STATUS_OK -> {
                    opponentEndpointId = endpointId
                    connectionActive = true
                    
                    // Record the connected endpoint
                    lifecycleScope.launch {
                        connectionStateManager.onConnectionResult(endpointId, resolution.status.statusCode)
                        viewModel.setConnectionEndpoint(endpointId)
                    }
                    
                    if (isAdded && activity != null) {
                        TransferDialogHelper.showConnectionSuccessDialog(this@QRSendDataFragment, getString(R.string.connection_successful))
                        _binding?.connectionLayout?.gone()
                        _binding?.title?.text = getString(R.string.transferring_data)
                        // The transfer starts only once ensureNotificationThenRun runs its block,
                        // whether permission was already held, granted, denied or not needed.
                        ensureNotificationThenRun { 
                            lifecycleScope.launch {
                                viewModel.setConnectionEndpoint(endpointId)
                                connectionsManager.registerPayloadCallback("UI_CALLBACK_QR_SEND", payloadCallback)
                                // Start transfer via ViewModel
                                startTransferViaViewModel(endpointId)
                            }
                        }
                    }
                    Log.d(TAG, "ConnectionsStatusCodes.STATUS_OK")
                    // P2P_POINT_TO_POINT expects a single peer, so advertising stops as soon as a
                    // connection succeeds. This runs even when the fragment is no longer attached.
                    connectionsClient.stopAdvertising()
                }

                ConnectionsStatusCodes.STATUS_CONNECTION_REJECTED -> {
                    if (isAdded && activity != null) {
                        failuredialog("Connection Rejected by client", "")
                    }
                    Log.d(TAG, "ConnectionsStatusCodes.STATUS_CONNECTION_REJECTED")
                }

                ConnectionsStatusCodes.STATUS_ERROR -> {
                    if (isAdded && activity != null) {
                        failuredialog(getString(R.string.failed_to_connect), "")
                    }
                    Log.d(TAG, "ConnectionsStatusCodes.STATUS_ERROR")
                }

                else -> {
                    Log.d(TAG, "Unknown status code " + resolution.status.statusCode)
                }
            }
        }

        // Always resets the shared connection state to Idle, but leaves the UI and the view model
        // untouched while isTransferInProgress is true. Otherwise it marks the connection
        // inactive, shows the connection-lost dialog and stops advertising. A failure in
        // stopAdvertising alone is only logged.
        override fun onDisconnected(endpointId: String) {
            Log.d(TAG, "onDisconnected: from friend, endpointId: $endpointId")

            lifecycleScope.launch {
                connectionStateManager.setConnectionState(ConnectionState.Idle)
            }

            // If a transfer is actively running, do NOT cancel or reset UI.
            // Ignore peer-initiated disconnections; transfer will continue in background.
            if (isTransferInProgress()) {
                Log.w(TAG, "Connection lost during active transfer. Transfer will continue in background.")
                return
            }

            // Only handle disconnection if no transfer in progress; then just update UI state
            connectionActive = false
            // isAdded is tested first because requireActivity throws on a detached fragment.
            if (isAdded && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                try {
                    failuredialog(getString(R.string.connection_lost), getString(R.string.channel_disconnected))
                    try {
                        connectionsClient.stopAdvertising()
                    } catch (e: Exception) {
                        Log.e(TAG, "Error stopping advertising", e)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error handling disconnection", e)
                }
            }
            Log.d(TAG, "onDisconnected handled")
        }
    }

    /**
     * Resolved lazily on first use, after Hilt has filled connectionsManager. Reading it in a
     * plain initializer would touch the lateinit before injection.
     */
    internal val connectionsClient: ConnectionsClient by lazy {
        connectionsManager.connectionsClient
    }

    /**
     * Registered with connectionsManager under the key UI_CALLBACK_QR_SEND. Only BYTES payloads
     * are read; transfer updates are only logged, because the view model's TransferState drives
     * the list.
     */
    private val payloadCallback: PayloadCallback = object : PayloadCallback() {
        override fun onPayloadReceived(endpointId: String, payload: Payload) {
            Log.d(TAG, "onPayloadReceived")
            if (payload.type == Payload.Type.BYTES) {
                val bytes = payload.asBytes() ?: run {
                    Log.e(TAG, "Received null payload bytes")
                    return
                }
                val receivedString = String(bytes, Charsets.UTF_8)

                // Byte messages without the CONTROL: prefix are dropped. The rest are matched by
                // substring in handleControlMessage.
                if (receivedString.startsWith("CONTROL:")) {
                    handleControlMessage(endpointId, receivedString)
                }

            }
        }

        override fun onPayloadTransferUpdate(endpointId: String, update: PayloadTransferUpdate) {
            Log.d(TAG, "onPayloadTransferUpdate: ${update.status}")
        }
    }

    // Runs the pending action once the notification permission request returns
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { _ ->
        // Proceed regardless of result
        pendingAfterNotificationPermission?.invoke()
        // Cleared after running, so a later permission result cannot start the same transfer a
        // second time.
        pendingAfterNotificationPermission = null
    }
    /**
     * Holds the block deferred by ensureNotificationThenRun until the permission result arrives.
     * The launcher runs it whatever the user chose.
     */
    private var pendingAfterNotificationPermission: (() -> Unit)? = null

    /**
     * Resets, in this order: role exchange, selection, coordinator, work state, view model, then
     * connection state. Everything sits in one try, so an exception in one step skips all later
     * steps and is only logged. Called from the Go to Home path after stopConnection.
     */
    internal suspend fun performDeepReset() {
        Log.d(TAG, "Performing deep reset of all application state")
        try {
            roleExchangeManager.clearRoleExchange()
            selectionViewModel.clearAll()
            transferCoordinator.reset()
            transferWorkStateManager.resetState()
            viewModel.resetState()
            connectionStateManager.reset()
            Log.d(TAG, "Deep reset complete")
        } catch (e: Exception) {
            Log.e(TAG, "Error during deep reset", e)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        _binding = FragmentQrSendDataBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    /**
     * Sets up analytics, ads, the QR code and the list. One coroutine then builds the send list
     * before either reusing an existing connection or starting advertising. Because advertising,
     * and so any incoming connection, begins only after createlist returns, payloadList is filled
     * before a transfer can start from here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keeps the screen awake for the whole transfer; onDestroyView clears the flag.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        FirebaseEventsHelper.initializeFirebaseAnalytics(requireActivity())
        FirebaseEventsHelper.postAnalytic("send_scrn_crtd")
        localHistory = QuabeBexDatabase.getInstance(requireContext()).localHistoryDao()
        // Ads load only when the transfer-ad flag is on and the user is not subscribed.
        // showNativeAd runs 500 ms later and rechecks the subscription and Constants.shouldLoadAds
        // itself.
        if (Constants.shouldLoadNativeTransfer && !PurchaseConstants.isSubscribed()) {
            NativeAds.loadNativeAds(requireContext(), false)
            lifecycleScope.launch {
                delay(500L)
                showNativeAd()
            }
        } else {
            _binding?.nativeAdLoader?.gone()
            _binding?.adNative?.gone()
        }
        _binding?.back?.setAnalyticsClickListener("qr_send_data_back_click") {
            // Only handle back press if fragment is attached and in valid state
            if (isAdded && !isDetached && activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                handleBackPress()
            }
        }
        
        generateQrCode()

        payloadAdapter = DataTransferAdapter(false)

        _binding?.itemReceivingRecyclerView?.adapter = payloadAdapter
        _binding?.itemReceivingRecyclerView?.layoutManager = LinearLayoutManager(requireContext())
        
        // Sequential work: Check Wi-Fi, create list, verify state, then start advertising
        lifecycleScope.launch {

            // 1. Check Wi-Fi
            val context = requireContext()
            // A missing Wi-Fi connection is only logged; advertising still goes ahead.
            if (!WiFiConnectionHelper.isWiFiConnected(context)) {
                Log.w(TAG, "Wi-Fi not connected, but proceeding with advertising")
            }
            
            // 2. Create list in background
            createlist()
            
            // Update adapter with list
            synchronized(payloadList) {
                // The adapter receives a copy, so later additions to payloadList do not change its
                // list. updateProgressFromState pushes a fresh copy whenever the sizes differ.
                payloadAdapter.updateList(payloadList.toList())
            }
            
            // 3. Verify state and start advertising
            val isAlreadyConnected = connectionStateManager.isConnected
            
            // When a role exchange left the peer connected, advertising is skipped and the
            // transfer starts at once on the stored endpoint. With no stored endpoint, the screen
            // stays in sending mode and starts nothing until a HANDSHAKE_SUCCESS control message
            // arrives.
            if (isAlreadyConnected) {
                Log.d(TAG, "Already connected during role exchange, skipping advertising")
                connectionActive = true
                _binding?.title?.text = getString(R.string.sending_data)
                _binding?.connectionLayout?.gone()
                _binding?.itemReceivingRecyclerView?.visible()
                val endpointId = connectionStateManager.activeEndpointId
                if (endpointId != null) {
                    opponentEndpointId = endpointId
                    ensureNotificationThenRun {
                        startTransferViaViewModel(endpointId)
                    }
                }
            } else {
                startAdvertising()
            }
        }
        
        // Observe transfer state
        observeTransferState()

      // Runs in its own coroutine, independent of the list-building one, so CONTROL messages can
      // be handled while createlist is still working.
      lifecycleScope.launch {
          connectionsManager.registerPayloadCallback("UI_CALLBACK_QR_SEND", payloadCallback)

      }
    }

    /**
     * Collects only for the lifetime of the view. TRANSFERRING updates rows, and SUCCESS goes
     * through handleTransferSuccess. FAILED records an Error in the connection state and shows the
     * failure dialog with the error text; other states are ignored.
     */
    private fun observeTransferState() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.transferState.collect { state ->
                when (state) {
                    is TransferState.TRANSFERRING -> {
                        updateProgressFromState(state)
                    }
                    is TransferState.SUCCESS -> {
                        handleTransferSuccess()
                    }
                    is TransferState.FAILED -> {
                        lifecycleScope.launch {
                            connectionStateManager.setConnectionState(
                                ConnectionState.Error(
                                    state.error
                                )
                            )
                        }
                        if (isAdded && activity != null) {
                            failuredialog(getString(R.string.transfer_failed), state.error)
                        }
                    }
                    else -> {
                        // No action needed
                    }
                }
            }
        }
    }

    /**
     * Checks if a file transfer is currently in progress.
     * During transfer, the connection should not be disconnected.
     */
    private fun isTransferInProgress(): Boolean {
        return try {
            // CONNECTING also counts as in progress. Any exception while reading the state reports
            // false, which lets disconnect handling and stopConnection go ahead.
            val currentState = viewModel.transferState.value
            currentState is TransferState.CONNECTING ||
               currentState is TransferState.TRANSFERRING
        } catch (e: Exception) {
            Log.e(TAG, "Error checking transfer state", e)
            false
        }
    }

    /**
     * The row to update is the item whose dataId equals currentFilePayloadId; if that id is 0 or
     * not found, it is completedFiles clamped into the list range. Example: three items, id 0,
     * completedFiles 1, fileProgress 40: row 1 shows 40 and row 0 is raised to 100. With
     * completedFiles 5, the index clamps to 2. A row whose progress already matches is not sent to
     * the adapter.
     */
    internal fun updateProgressFromState(state: TransferState.TRANSFERRING) {
        synchronized(payloadList) {
            val listSize = payloadList.size
            if (listSize > 0) {
                val activeIndex = if (state.currentFilePayloadId != 0L) {
                    payloadList.indexOfFirst { it.dataId == state.currentFilePayloadId }
                } else -1

                val indexToUpdate = when {
                    activeIndex != -1 -> activeIndex
                    else -> state.completedFiles.coerceIn(0, listSize - 1)
                }

                if (indexToUpdate in 0 until listSize) {
                    val currentItem = payloadList[indexToUpdate]
                    if (currentItem.progress != state.fileProgress) {
                        payloadAdapter.updateProgress(currentItem.dataId, state.fileProgress)
                    }
                }

                // Rows before completedFiles are forced to 100. The i < listSize check covers a
                // completedFiles count larger than the list.
                for (i in 0 until state.completedFiles) {
                    if (i < listSize) {
                        val item = payloadList[i]
                        if (item.progress < 100) {
                            payloadAdapter.updateProgress(item.dataId, 100)
                        }
                    }
                }
            }

            // Keeps the adapter's row count equal to payloadList by re-sending a copy when the
            // snapshot size differs.
            if (payloadAdapter.getCurrentListSnapshot().size != payloadList.size) {
                payloadAdapter.updateList(payloadList.toList())
            }
        }

        // Checked on every progress update, so completion is caught from progress even if no
        // SUCCESS state arrives.
        maybeTriggerSuccessFromProgress(state)
    }

    /**
     * Treats a progress update as completion when every file counts as done and the current file
     * is at 100. Example: totalFiles 4, completedFiles 4, fileProgress 100 triggers it.
     * completedFiles 3 or fileProgress 99 does not, and totalFiles 0 never does.
     */
    private fun maybeTriggerSuccessFromProgress(state: TransferState.TRANSFERRING) {
        if (!isAlreadyShown
            && !isDialogShowing
            && state.totalFiles > 0
            && state.completedFiles >= state.totalFiles
            && state.fileProgress >= 100
        ) {
            Log.d(TAG, "Progress indicates completion, triggering success dialog")
            handleTransferSuccess()
        }
    }

    /**
     * Runs on the main dispatcher because each branch touches views or navigation. Branches are
     * tested in order by substring, so a message containing several keywords takes the first
     * match, with ROLE_EXCHANGE_REQUEST checked before the completion words.
     */
    private fun handleControlMessage(endpointId: String, message: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            when {
                message.contains("ROLE_EXCHANGE_REQUEST") -> {
                    if (opponentEndpointId != endpointId) {
                        opponentEndpointId = endpointId
                    }
                    prepareRoleExchange()
                }
                message.contains("CONNECTION_ENDED") || message.contains("TRANSFER_COMPLETED") || message.contains("RECEIVER_COMPLETE") -> {
                    Log.d(TAG, "Transfer completion signal received from receiver, success.")
                    // heldBack is true only on the first completion message. If
                    // handleTransferSuccess already ran but stopped to wait for this signal
                    // (isAlreadyShown set, no dialog), both flags are cleared so the call below
                    // shows the dialog now. A message arriving before local completion shows the
                    // dialog at once. A repeated message finds isAlreadyShown set and does
                    // nothing.
                    val heldBack = !isReceiverFinished
                    isReceiverFinished = true

                    // The receiver has finished: a success held back for its signal is shown now;
                    // `isAlreadyShown` stops us from showing multiple dialogs.
                    if (heldBack && isAlreadyShown && postTransferDialog == null) { isAlreadyShown = false; isDialogShowing = false }
                    if (!isAlreadyShown && isAdded && activity != null) {
                        _binding?.title?.text = getString(R.string.transfer_successful)
                        handleTransferSuccess()
                    }
                }
                // The handshake starts the transfer on this endpoint after the notification step.
                // It bypasses onConnectionResult, so connectionActive and advertising are left as
                // they are.
                message.contains("HANDSHAKE_SUCCESS") -> {
                    opponentEndpointId = endpointId
                    _binding?.title?.text = getString(R.string.connection_successful)
                    _binding?.connectionLayout?.gone()
                    ensureNotificationThenRun {
                        startTransferViaViewModel(endpointId)
                    }
                }
            }
        }
    }

    /**
     * Handles both sides of a role swap: it is called when the peer sends ROLE_EXCHANGE_REQUEST
     * and right after this side sends one. It cancels and clears all transfer state, raises the
     * role-exchange flag, asks roleExchangeManager to start on the active endpoint, then navigates
     * to the receive screen. A missing endpoint clears the flag and falls back to the dashboard; a
     * refused start clears it and shows a toast.
     */
    internal fun prepareRoleExchange() {
        Log.d(TAG, "Preparing for role exchange...")

        val hostActivity = activity ?: return

        // Launched in the activity's scope, so the sequence keeps running if this fragment's
        // lifecycle ends partway through. Returns at once when there is no activity.
        hostActivity.lifecycleScope.launch {
            // Clean up the send-from-here process completely before exchanging roles
            Log.d(TAG, "Cancelling current send worker before role exchange")
            viewModel.cancelTransfer()
            viewModel.resetState()
            
            // Set role exchange flag to prevent disconnection handling
            connectionStateManager.setRoleExchangeInProgress(true)
            
            // Clear all transfer state before role switch
            transferCoordinator.reset()
            transferWorkStateManager.resetState()
            selectionViewModel.clearAll()
            
            // Navigate to opposite role fragment (only receiver for send-from-phone)
            if (!isAdded || isDetached) {
                Log.e(TAG, "Fragment not in valid state for role exchange navigation")
                return@launch
            }
            
            try {
                val endpointId = connectionStateManager.activeEndpointId
                Log.d(TAG, "prepareRoleExchange: endpointId=$endpointId")
                if (endpointId.isNullOrEmpty()) {
                    Log.e(TAG, "No active endpoint for role exchange, falling back to dashboard")
                    connectionStateManager.setRoleExchangeInProgress(false)
                    navigateSafely(R.id.action_qrSendDataFragment_to_dashboardFragment)
                    return@launch
                }

                Log.d(TAG, "Setting role exchange flag with endpoint: $endpointId")
                // Returns false when an exchange is already running; nothing navigates in that
                // case.
                val roleExchangeStarted = roleExchangeManager.startRoleExchange(endpointId)

                if (roleExchangeStarted) {
                    // QR code send-from-phone always swaps to receiver role
                    Log.d(TAG, "Navigating to QRReceiveDataFragment")
                    navigateSafely(R.id.action_qrSendDataFragment_to_qrReceiveDataFragment)
                } else {
                    Log.w(TAG, "Role exchange already in progress, aborting")
                    connectionStateManager.setRoleExchangeInProgress(false)
                    // Show error to user
                    withContext(Dispatchers.Main) {
                        if (isAdded) {
                            Toast.makeText(requireContext(), getString(R.string.unknown_failure), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Navigation error during role exchange", e)
                // Fallback to dashboard
                try {
                    navigateSafely(R.id.action_qrSendDataFragment_to_dashboardFragment)
                } catch (ex: Exception) {
                    Log.e(TAG, "Fallback navigation failed", ex)
                }
            }
        }
    }

    /**
     * Shows success in two stages. The first call marks success as handled; if the receiver has
     * not yet sent its completion message, it only changes the title and returns, leaving
     * postTransferDialog null. Once the receiver has finished, the post-transfer dialog offers Go
     * to Home or Exchange Roles. The call does nothing when success was already handled or the
     * fragment is detached, and only sets pendingTransferSuccessDialog while isDialogShowing is
     * true.
     */
    internal fun handleTransferSuccess() {
        if (!isAlreadyShown && isAdded && activity != null) {
            // Check if connection dialog is still showing
            if (isDialogShowing) {
                // Queue the transfer success dialog to show after connection dialog dismisses
                pendingTransferSuccessDialog = true
                Log.d(TAG, "Connection dialog still showing, queuing transfer success dialog")
                return
            }
            
            isAlreadyShown = true
            isDialogShowing = true

            if (!isReceiverFinished) {
                Log.d(TAG, "Transfer progress complete, but waiting for receiver signal")
                _binding?.title?.text = getString(R.string.loading_contacts_please_wait)
                return
            }
            
            // The reference lets onDestroyView dismiss the dialog, and lets handleControlMessage
            // tell a held-back success (null) from one already on screen.
            postTransferDialog =
                TransferDialogHelper.showPostTransferActionsDialog(this, getString(R.string.transfer_successful), { dialog ->
                    FirebaseEventsHelper.postAnalytic("qr_send_transfer_success_go_to_home_click")
                    dialog.dismiss()
                    postTransferDialog = null
                    isDialogShowing = false

                    // Ensure peer knows sender has finished before disconnecting
                    Log.d(TAG, "Go to Home clicked, notifying peer and disconnecting")
                    // Order matters here. The peer is sent CONNECTION_ENDED first, then endpoints
                    // are stopped and shared state is reset. Navigation to the dashboard waits
                    // until the rating dialog closes.
                    lifecycleScope.launch {
                        val endpointId = connectionStateManager.activeEndpointId
                        if (endpointId != null) {
                            connectionsClient.sendPayload(endpointId, Payload.fromBytes("CONTROL:CONNECTION_ENDED".toByteArray(Charsets.UTF_8)))
                        }
                        stopConnection()
                        performDeepReset()
                        showRatingDialogAfterDelay {
                            navigateSafely(R.id.action_qrSendDataFragment_to_dashboardFragment)
                        }
                    }
                }, { exchangeDialog ->
                    FirebaseEventsHelper.postAnalytic("qr_send_transfer_success_exchange_roles_click")
                    exchangeDialog.dismiss()
                    postTransferDialog = null
                    isDialogShowing = false
                    Log.d(TAG, "Exchange Roles clicked, sending request to receiver")
                    // This user initiates the role swap protocol by sending a request.
                   val endpointId= connectionStateManager.activeEndpointId

                   // Without an active endpoint, the click only closes the dialog; no request is
                   // sent and roles are not swapped.
                   if (endpointId != null) {
                       connectionsClient.sendPayload(endpointId, Payload.fromBytes("CONTROL:ROLE_EXCHANGE_REQUEST".toByteArray(Charsets.UTF_8)))
                       // The peer switches on the request without a reply, so this side switches too
                       prepareRoleExchange()
                   }
                })
        }
    }

    /**
     * When the fragment or activity is already gone, onDismiss runs immediately. Otherwise, after
     * 500 ms, it is handed to the rating dialog, or called directly if the fragment left during
     * the wait.
     */
    internal fun showRatingDialogAfterDelay(onDismiss: () -> Unit = {}) {
        if (!isAdded || activity == null || requireActivity().isFinishing) {
            onDismiss()
            return
        }
        
        lifecycleScope.launch {
            delay(500L)
            if (isAdded && activity != null && !requireActivity().isFinishing) {
                RatingDialogHelper.showRatingDialog(
                    this@QRSendDataFragment,
                    onDismiss = { onDismiss() }
                )
            } else {
                onDismiss()
            }
        }
    }

    /**
     * Runs block at once when no notification permission is listed or it is already granted.
     * Otherwise it stores block and shows the explanation. Allow launches the system request with
     * the first listed permission, and block then runs from the result callback. Cancel, or a
     * detached fragment, runs block directly. A denial never stops block from running.
     */
    private fun ensureNotificationThenRun(block: () -> Unit) {
        if (Constants.NOTIFICATION_PERMISSION.isNotEmpty()) {
            val hasPerm = AndroidVersionHelper.hasNotificationPermission(requireContext())
            if (!hasPerm) {
                pendingAfterNotificationPermission = block
                PermissionHelper.showNotificationInfo(
                    requireActivity(),
                    onAllow = {
                        // Only request permission if fragment is still attached
                        if (isAdded && Constants.NOTIFICATION_PERMISSION.isNotEmpty()) {
                            notificationPermissionLauncher.launch(Constants.NOTIFICATION_PERMISSION[0])
                        } else {
                            // Otherwise run the block directly
                            block()
                            pendingAfterNotificationPermission = null
                        }
                    },
                    onCancel = {
                        block()
                        pendingAfterNotificationPermission = null
                    })
            } else block()
        } else block()
    }

    /**
     * Builds payloadList from a copy of Utils.selecteddata taken under its lock. Non-contact items
     * keep their paths. All contact items are exported into one vCard whose path goes last; with
     * no contacts, nothing is added. Example: two photos and three contacts give three entries,
     * the photos followed by the vCard. A path that cannot be opened is logged and skipped, so the
     * list can be shorter than the selection.
     */
    private suspend fun createlist() = withContext(Dispatchers.IO) {
        val itemsToProcess = synchronized(Utils.selecteddata) {
            Utils.selecteddata.toList() // Create defensive copy
        }
        
        // Contacts go as one vCard exported from their lookup URIs.
        val (contacts, others) = itemsToProcess.partition { it.fileType == "Contacts" }
        val paths = others.map { it.path } + listOfNotNull(
            contacts.takeIf { it.isNotEmpty() }?.let { ContactsVCFUtil.exportContactsToVCF(requireContext(), it) })

        paths.forEach { path ->
            try {
                val file = File(path)
                // Payload.fromFile opens the file and throws FileNotFoundException when it is
                // missing. Its id becomes the item's dataId, which later ties
                // TransferState.currentFilePayloadId to a row.
                val filetransfer = Payload.fromFile(file)
                
                synchronized(payloadList) {
                    payloadList.add(
                        DataModel(
                            filetransfer.id,
                            file.name,
                            0,
                            file.length(),
                            file.path,
                            filetransfer
                        )
                    )
                }
                filetransfer.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Encodes endpointName and serviceId as a JSON string for the scanning side to read. If
     * encoding fails, the image view is left unchanged.
     */
    private fun generateQrCode() {
        val qrData = JSONObject().apply {
            put("endpointName", deviceName)
            put("serviceId", serviceId)
        }.toString()

        val bitmap = createQrCodeBitmap(qrData)
        bitmap?.let { _binding?.qrImageView?.setImageBitmap(it) }
    }

    /**
     * Renders the 500x500 matrix pixel by pixel, black for set modules and white otherwise;
     * RGB_565 is enough for two colors. Any encoding error is logged and yields null.
     */
    private fun createQrCodeBitmap(data: String): Bitmap? {
        return try {
            val writer = MultiFormatWriter()
            val bitMatrix = writer.encode(data, BarcodeFormat.QR_CODE, 500, 500)

            val bitmap = createBitmap(500, 500, Bitmap.Config.RGB_565)
            for (x in 0 until 500) {
                for (y in 0 until 500) {
                    bitmap[x, y] = if (bitMatrix[x, y]) Color.BLACK else Color.WHITE
                }
            }
            bitmap
        } catch (e: Exception) {
            Log.e(TAG, "QR code generation error: ${e.message}")
            null
        }
    }

    /**
     * Advertises with P2P_POINT_TO_POINT under the QR's name and service id. Success and failure
     * are only logged, so a failed start leaves the QR on screen with nothing to connect to.
     */
    private fun startAdvertising() {
        val advertisingOptions =
            AdvertisingOptions.Builder().setStrategy(Strategy.P2P_POINT_TO_POINT).build()

        connectionsClient.startAdvertising(
            deviceName,
            serviceId,
            connectionLifecycleCallback,
            advertisingOptions
        )
            .addOnSuccessListener { Log.d(TAG, "Advertising started") }
            .addOnFailureListener { e -> Log.e(TAG, "❌ Advertising failed: ${e.message}") }

    }

    /**
     * Does nothing when the fragment or activity is gone. The dialog's button dismisses it and
     * then runs handleBackPress, which either leaves or asks for confirmation depending on whether
     * a connection or transfer is still active.
     */
    internal fun failuredialog(title: String, desc: String) {
        // Check if fragment is still attached and activity is valid
        if (!isAdded || activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
            return
        }
        
        TransferDialogHelper.showFailureDialog(
            this,
            title,
            desc,
            "qr_send_data_failure_dialog_try_again_click",
            { failureDialog ->
                if (isAdded && activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                    failureDialog.dismiss()
                }
                // Handle back press with additional safety
                if (isAdded && !isDetached && activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                    handleBackPress()
                }
            }
        )
    }
    /**
     * Builds FileTransferItem entries from payloadList on the IO dispatcher and hands them, with
     * the endpoint, to the view model, which then drives TransferState. id and payloadId are both
     * the file Payload id, and size is reread from disk. Any exception, including one from
     * startSendTransfer, appears as a transfer-failed dialog carrying its message.
     */
    internal fun startTransferViaViewModel(endpointId: String) {
        // Build FileTransferItem list from current payloadList
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val transferItems = synchronized(payloadList) {
                    payloadList.map { model ->
                        val file = File(model.path)
                        FileTransferItem(
                            id = model.dataId,
                            path = model.path,
                            name = model.name,
                            size = file.length(),
                            payloadId = model.dataId,
                            mimeType = FileUtils.getMimeType(model.name),
                            fileType = FileUtils.getFileType(model.name)
                        )
                    }
                }

                // View changes switch to the main thread. The transfer still starts even if the
                // fragment detached meanwhile.
                if (isAdded && activity != null) {
                    withContext(Dispatchers.Main) {
                        _binding?.connectionLayout?.gone()
                        _binding?.itemReceivingRecyclerView?.visible()
                    }
                }

                // Start transfer via ViewModel
                viewModel.startSendTransfer(transferItems, endpointId)
            } catch (e: Exception) {
                Log.e(TAG, "Failed to start transfer", e)
                withContext(Dispatchers.Main) {
                    if (isAdded && activity != null) {
                        failuredialog(getString(R.string.transfer_failed), e.message ?: getString(R.string.unknown_failure))
                    }
                }
            }
        }
    }

    /**
     * Sends one prepared payload directly on the IO dispatcher, bypassing the view model, and only
     * logs a failure.
     */
    @Deprecated("Use startTransferViaViewModel instead")
    private fun sendFile(path: String, endpointId: String, payload: Payload, name: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            // Add null safety check before sending payload
            if (!isAdded) {
                Log.e("SendDataFragment", "Cannot send payload - fragment not in valid state")
                return@launch
            }
            try {
                connectionsClient.sendPayload(endpointId, payload)
            } catch (e: Exception) {
                Log.e("SendDataFragment", "Error sending payload: ${e.message}", e)
            }



        }
    }


    /**
     * The post-transfer dialog while it is shown. Null before it opens, while waiting for the
     * receiver, and after either button or onDestroyView.
     */
    private var postTransferDialog: Dialog? = null
    /**
     * Set when handleTransferSuccess is reached while isDialogShowing is true.
     */
    private var pendingTransferSuccessDialog = false
    /**
     * Set on both cancel paths just before viewModel.cancelTransfer is called.
     */
    internal var userInitiatedCancel = false

    /**
     * With no active connection or transfer, it leaves at once: stops advertising, cancels, clears
     * the selection and temporary files, then navigates up. Otherwise it asks for confirmation
     * first. connectionStateManager.isTransferActive is checked alongside this screen's own flags.
     */
    private fun handleBackPress() {
        // Check if fragment is still attached and activity is valid
        if (!isAdded || isDetached || activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
            Log.w(TAG, "Fragment not attached, cannot handle back press")
            return
        }
        
        // Always show confirm dialog for active transfer/connected state
        val isConnected = connectionActive || isTransferInProgress() || connectionStateManager.isTransferActive()
        if (!isConnected) {
                try {
                    connectionsClient.stopAdvertising()
                } catch (e: Exception) {
                    Log.e(TAG, "Error stopping advertising", e)
                }
                userInitiatedCancel = true
            viewModel.cancelTransfer()
                selectionViewModel.clearAll()
                Constants.selectionType = ""
                
                // Perform proper cleanup with null safety
                if (isAdded && context != null) {
                    CleanupHelper.performCleanup(requireContext())
                }
                
                try {
                    navigateUpSafely()
                } catch (e: IllegalStateException) {
                    Log.e(TAG, "Cannot navigate, fragment not attached to fragment manager", e)
            } 
        } else {
                showConfirmationDialog()
            }
    }



    /**
     * Stops advertising, discovery and all endpoints, each in its own try so one failure does not
     * skip the others. Does nothing while a transfer is CONNECTING or TRANSFERRING. The
     * compareAndSet guard makes a concurrent second call return without acting.
     */
    private fun stopConnection() {
        // Prevent multiple simultaneous disconnection attempts
        if (!isDisconnecting.compareAndSet(false, true)) {
            Log.d(TAG, "Disconnection already in progress, skipping")
            return
        }
        
        try {
            // Only stop connection if no transfer is in progress
            if (!isTransferInProgress()) {
                Log.d(TAG, "Stopping advertising, discovering, all endpoints")
                try {
                    connectionsClient.stopAdvertising()
                } catch (e: Exception) {
                    Log.e(TAG, "Error stopping advertising", e)
                }
                
                try {
                    connectionsClient.stopDiscovery()
                } catch (e: Exception) {
                    Log.e(TAG, "Error stopping discovery", e)
                }
                
                try {
            connectionsClient.stopAllEndpoints()
                } catch (e: Exception) {
                    Log.e(TAG, "Error stopping endpoints", e)
                }
                Log.d(TAG, "Connections stopped successfully")
            } else {
                Log.w(TAG, "Transfer is in progress, cannot disconnect. Transfer will continue in background.")
                isDisconnecting.set(false)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error during stopConnection", e)
        } finally {
            isDisconnecting.set(false)
        }
    }

    /**
     * Does nothing when detached. On Yes it cancels the transfer and drops connections through
     * stopConnection. It then clears the view-model selection and both global selection lists, and
     * navigates up if still attached.
     */
    private fun showConfirmationDialog() {
        // Check if fragment is still attached and activity is valid
        if (!isAdded || activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
            return
        }
        
        TransferDialogHelper.showCancelDialog(
            this,
            getString(R.string.cancel_sending_data),
            getString(R.string.are_you_sure_want_to_cancel),
            yesClickEventId = "qr_send_data_cancel_dialog_yes_click",
            noClickEventId = "qr_send_data_cancel_dialog_no_click",
            onYes = { dialog ->
                dialog.dismiss()
                userInitiatedCancel = true
                viewModel.cancelTransfer()
            stopConnection()
                selectionViewModel.clearAll()
                Utils.selecteddata.clear()
                Utils.selectedDataForPhoneClone.clear()
                Constants.selectionType = ""
                // Only navigate if fragment is still attached
                if (isAdded && !isDetached && activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                    try {
                        navigateUpSafely()
                    } catch (e: IllegalStateException) {
                        Log.e(TAG, "Cannot navigate, fragment not attached to fragment manager", e)
                    }
                }
            }
        )
    }

    /**
     * Observes the shared native-ad LiveData for the view's lifetime. A loaded ad replaces the
     * loader, and a null value triggers another load request. Any exception while binding the ad
     * hides the ad view.
     */
    private fun showNativeAd() {
        // Check if binding is still valid
        val currentBinding = _binding ?: return
        
        if (!PurchaseConstants.isSubscribed() && Constants.shouldLoadAds) {
            val liveData = NativeAds.mNativeMutable
            liveData.observe(viewLifecycleOwner) { nativeAd ->
                if (nativeAd != null) {
                    val styles = NativeTemplateStyle.Builder()
                        .withMainBackgroundColor((ColorDrawable(ContextCompat.getColor(requireContext(), R.color.white))))
                        .build()
                    currentBinding.nativeAdLoader.gone()
                    try {
                        currentBinding.adNative.visible()
                        currentBinding.adNative.setStyles(styles)
                        currentBinding.adNative.setNativeAd(nativeAd)
                    } catch (e: IllegalStateException) {
                        Log.e(TAG, "Failed to set native ad: ${e.message}", e)
                        currentBinding.adNative.gone()
                    } catch (e: Exception) {
                        Log.e(TAG, "Failed to set native ad: ${e.message}", e)
                        currentBinding.adNative.gone()
                    }
                } else {
                    // Native ad failed to load
                    NativeAds.loadNativeAds(requireContext())
                }
            }
        } else {
            currentBinding.nativeAdLoader.gone()
            currentBinding.adNative.gone()
        }
    }



    /**
     * Resets the shared ad LiveData to null and dismisses the post-transfer dialog so its window
     * does not outlive the view. It also clears the keep-screen-on flag and releases the binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        NativeAds.mNativeMutable.value = null
        
        // Dismiss any dialogs to prevent window leaks
        postTransferDialog?.dismiss()
        postTransferDialog = null
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        
        _binding = null
    }

}
