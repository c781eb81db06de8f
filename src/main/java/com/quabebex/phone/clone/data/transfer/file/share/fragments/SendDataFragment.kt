/*
 * Drives the sending side of a Nearby Connections transfer: it discovers nearby devices, requests
 * and confirms a connection, turns the selected items into a list of file payloads, and hands that
 * list to the shared FileTransferViewModel to send. The view model's transferState flow feeds back
 * into the screen, updating per-row progress and switching between the searching, preparing,
 * transferring, failure, cancel and success views. The success dialog is held back until the peer
 * sends a receiver-complete control message, and it is queued while a connection-request dialog is
 * open. Control messages also drive a role exchange, after which shared transfer and selection
 * state is reset and the screen navigates to the receiving screen. Back presses with a live
 * connection or transfer ask for confirmation before stopping the connection.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.app.Dialog
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.gms.nearby.Nearby
import com.google.android.gms.nearby.connection.ConnectionInfo
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback
import com.google.android.gms.nearby.connection.ConnectionResolution
import com.google.android.gms.nearby.connection.ConnectionsStatusCodes
import com.google.android.gms.nearby.connection.ConnectionsClient
import com.google.android.gms.nearby.connection.DiscoveredEndpointInfo
import com.google.android.gms.nearby.connection.DiscoveryOptions
import com.google.android.gms.nearby.connection.EndpointDiscoveryCallback
import com.google.android.gms.nearby.connection.Payload
import com.google.android.gms.nearby.connection.PayloadCallback
import com.google.android.gms.nearby.connection.PayloadTransferUpdate
import com.google.android.gms.nearby.connection.Strategy
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.adapter.DataTransferAdapter
import com.quabebex.phone.clone.data.transfer.file.share.adapter.NearbyDeviceAdpater
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentSendDataBinding
import com.quabebex.phone.clone.data.transfer.file.share.db.DatTransferHistroyModelDao
import com.quabebex.phone.clone.data.transfer.file.share.db.QuabeBexDatabase
import com.quabebex.phone.clone.data.transfer.file.share.manager.ConnectionStateManager
import com.quabebex.phone.clone.data.transfer.file.share.manager.NearbyConnectionsManager
import com.quabebex.phone.clone.data.transfer.file.share.manager.RoleExchangeManager
import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferCoordinator
import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferWorkStateManager
import com.quabebex.phone.clone.data.transfer.file.share.model.DataModel
import com.quabebex.phone.clone.data.transfer.file.share.model.EndpointsModel
import com.quabebex.phone.clone.data.transfer.file.share.model.TransferState
import com.quabebex.phone.clone.data.transfer.file.share.newAds.AdMobInterstitial
import com.quabebex.phone.clone.data.transfer.file.share.newAds.NativeAds
import com.quabebex.phone.clone.data.transfer.file.share.utils.AdInitializer
import com.quabebex.phone.clone.data.transfer.file.share.utils.AndroidVersionHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.CleanupHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.ConnectionRequirementHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.Constants
import com.quabebex.phone.clone.data.transfer.file.share.utils.ContactsVCFUtil
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.PermissionHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.PurchaseConstants
import com.quabebex.phone.clone.data.transfer.file.share.utils.RatingDialogHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.TransferDialogHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.Utils
import com.quabebex.phone.clone.data.transfer.file.share.utils.WiFiConnectionHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.*
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.FileTransferViewModel
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.SelectionViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.FileNotFoundException
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hilt injects the five manager fields before the fragment is used. Both view models are
 * activity-scoped, so the selection and transfer state they hold are shared with the other screens
 * of the same activity.
 */
@AndroidEntryPoint
class SendDataFragment : Hilt_SendDataFragment() {

    /**
     * Holds the success dialog returned by TransferDialogHelper. The MSG_RECEIVER_COMPLETE handler
     * checks it for null to tell whether success was held back, and onDestroyView dismisses it.
     */
    private var postTransferDialog: Dialog? = null
    /**
     * Guards against a second requestConnection while one is pending. It is cleared when the
     * request fails, when the user rejects the incoming request, and in onConnectionResult
     * whatever the outcome.
     */
    private var isConnectionInitiated = false
    /**
     * True while a blocking dialog (connection request, failure or success) is up. While it is
     * set, handleTransferSuccess queues the success dialog instead of showing it, and the IDLE
     * branch leaves the per-transfer flags alone.
     */
    private var isDialogShowing: Boolean = false
    /**
     * Set once handleTransferSuccess commits to success, so a SUCCESS state and the progress-based
     * fallback cannot both show a dialog. The MSG_RECEIVER_COMPLETE handler clears it to run
     * success again when the dialog was held back.
     */
    private var isAlreadyShown = false
    private lateinit var localHistory: DatTransferHistroyModelDao
    /**
     * Non-null only between onCreateView and onDestroyView. Every access in this class goes
     * through ?., so Nearby callbacks and delayed coroutines that arrive after the view is gone
     * change nothing on screen.
     */
    private var _binding: FragmentSendDataBinding? = null
    /**
     * Set once a connection is made here or inherited through a role exchange. handleBackPress
     * reads it to decide between leaving directly and asking for confirmation.
     */
    private var connectionActive: Boolean = false
    /**
     * Limits the failure and cancel dialogs to one per transfer, because the two branches share
     * it. It is cleared in IDLE when no dialog is up and just before startSendTransfer is called.
     */
    private var failureDialogShownForCurrentTransfer: Boolean = false
    /**
     * Set when success arrives while the connection-request dialog is open. Both the Yes and No
     * handlers of that dialog clear it and replay handleTransferSuccess once.
     */
    private var pendingTransferSuccessDialog: Boolean = false

    companion object {
        /**
         * Log tag used by all messages from this screen.
         */
        var TAG = "GoogleNearbyDevices"
    }

    /**
     * Registered while the fragment is constructed, as the Activity Result API requires. The grant
     * result is ignored: the saved block runs whether or not the permission was granted, and is
     * then cleared so it runs only once.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            pendingAfterNotificationPermission?.invoke()
            pendingAfterNotificationPermission = null
        }
    /**
     * Set by ensureNotificationThenRun and read only when the permission result comes back, so its
     * position after the launcher does not matter.
     */
    private var pendingAfterNotificationPermission: (() -> Unit)? = null
    private val selectionViewModel: SelectionViewModel by activityViewModels()
    private val viewModel: FileTransferViewModel by activityViewModels()

    @Inject
    lateinit var connectionStateManager: ConnectionStateManager

    @Inject
    lateinit var transferCoordinator: TransferCoordinator

    @Inject
    lateinit var transferWorkStateManager: TransferWorkStateManager

    @Inject
    lateinit var roleExchangeManager: RoleExchangeManager

    @Inject
    lateinit var connectionsManager: NearbyConnectionsManager

    /**
     * Set only by the MSG_RECEIVER_COMPLETE message. Until then the success dialog is held back
     * and incoming role exchange requests are rejected.
     */
    private var isReceiverFinished: Boolean = false
    /**
     * Endpoint id of the peer, recorded in onConnectionInitiated and onConnectionResult and
     * cleared by stopconnection. onEndpointFound compares against it to refresh the device list
     * when the current peer is found again.
     */
    private var opponentEndpointId = ""


    private lateinit var adapter: NearbyDeviceAdpater
    private lateinit var payloadAdapter: DataTransferAdapter
    /**
     * Rows of the transfer. createlist fills the list on the IO dispatcher while the progress
     * updates run on the main thread, so every read and write takes its monitor. Rows are replaced
     * with copies rather than changed in place.
     */
    private val payloadList = ArrayList<DataModel>()
    /**
     * compareAndSet on this flag lets only one stopconnection run at a time; a call that overlaps
     * another returns at once.
     */
    private val isDisconnecting = AtomicBoolean(false)
    private var userInitiatedCancel: Boolean = false

    /**
     * Interstitial ad unit id that navigateToDashboard passes to AdMobInterstitial.
     */
    private val intSendRecId: String
        get() = Constants.INT_SEND_REC_ID

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is inflated without attaching to the container; the fragment manager
        // attaches the returned root view.
        _binding = FragmentSendDataBinding.inflate(inflater, container, false)
        return _binding?.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keeps the screen awake while this view exists; onDestroyView clears the flag again.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        FirebaseEventsHelper.initializeFirebaseAnalytics(requireActivity())
        FirebaseEventsHelper.postAnalytic("send_scrn_crtd")


        localHistory = QuabeBexDatabase.getInstance(requireContext()).localHistoryDao()
        // A native ad is requested only when the transfer-ad flag is on and the user is not
        // subscribed. showNativeAd observes the shared ad LiveData, so an ad that finishes loading
        // after the 500 ms delay is still shown.
        if (Constants.shouldLoadNativeTransfer && !PurchaseConstants.isSubscribed) {
            NativeAds.loadNativeAds(requireContext(), false)
            lifecycleScope.launch {
                delay(500)
                showNativeAd()
            }

        } else {
            _binding?.nativeAdLoader?.gone()
            _binding?.adNative?.gone()
        }


        // Back button click handler
        _binding?.back?.setAnalyticsClickListener("send_data_back_click") {
            handleBackPress()
        }

        // Setup back press handler
        setupBackPressHandler()

        // connectionsClient must be assigned before the device list can be clicked or discovery
        // started, since both use it.
        connectionsClient = Nearby.getConnectionsClient(requireContext())

        // Tapping a device requests a connection, with the device model as the local name and
        // connectionLifecycleCallback for the result. If the request fails, the guard flag is
        // cleared and, after one second, discovery restarts if the fragment is still attached.
        adapter = NearbyDeviceAdpater {
            // Prevent multiple connection initiations
            if (isConnectionInitiated) {
                Log.d(TAG, "Connection already initiated, ignoring click")
                return@NearbyDeviceAdpater
            }

            isConnectionInitiated = true
            val endpoint = it.endpoint
            connectionsClient.requestConnection(
                Build.MODEL,
                endpoint,
                connectionLifecycleCallback
            )
                .addOnSuccessListener {
                    Log.d(TAG, "Connection requested to $endpoint")
                }
                .addOnFailureListener {
                    isConnectionInitiated = false
                    Log.e(TAG, "Failed to request the connection", it)
                    lifecycleScope.launch {
                        if (isAdded() && context != null) {
                            Toast.makeText(
                                requireContext(),
                                "Connection failed, retrying discovery...",
                                Toast.LENGTH_SHORT
                            ).show()
                            delay(1000)
                            startDiscovering()
                        }
                    }
                }
        }
        val layoutManager = LinearLayoutManager(requireContext())
        // Item animation is off for both lists, so the full-list refreshes from discovery
        // callbacks and progress updates redraw without animating.
        adapter.setHasStableIds(true)
        _binding?.recyclerView?.apply {
            this.layoutManager = layoutManager
            this.adapter = this@SendDataFragment.adapter
            setHasFixedSize(true)
            itemAnimator = null
        }

        // Shows payloadList with a progress value per row; updateProgressFromState and
        // handleTransferSuccess push changes into it by data id.
        payloadAdapter = DataTransferAdapter(false)
        _binding?.itemReceivingRecyclerView?.apply {
            this.adapter = payloadAdapter
            this.layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(true)
            itemAnimator = null
        }

        // Startup runs in one coroutine so that createlist finishes before any transfer is started
        // from here. It then takes one of three paths: continue to the endpoint stored by a role
        // exchange, start discovery when nothing is connected, or switch straight to the transfer
        // view when a connection or role exchange already exists.
        lifecycleScope.launch {
            val (isFromRoleExchange, endpointId) = roleExchangeManager.getRoleExchangeState()
            Log.d(
                TAG,
                "SendDataFragment onViewCreated: isFromRoleExchange=$isFromRoleExchange, endpointId=$endpointId"
            )

            // Check if Wi-Fi is connected
            if (!WiFiConnectionHelper.isWiFiConnected(requireContext())) {
                Log.w(TAG, "Wi-Fi not connected, but proceeding with discovery")
            }

            _binding?.lottieAnimation?.pauseAnimation()
            _binding?.lottieAnimation?.visibility = View.GONE

            // createlist suspends on the IO dispatcher. The transfer items are built from
            // payloadList, so this step has to come before the startTransferViaViewModel calls
            // below.
            createlist()

            // Update payload adapter with loaded files
            synchronized(payloadList) {
                payloadAdapter.updateList(payloadList.toList())
            }

            // A role exchange is resumed only when the manager reports it together with a
            // non-empty endpoint id. For example, (true, "") falls through to the connection-state
            // checks below instead.
            if (isFromRoleExchange && !endpointId.isNullOrEmpty()) {
                Log.d(
                    TAG,
                    "Role exchange detected via manager, endpoint: $endpointId"
                )

                // Marking the connection active here makes a later back press ask for
                // confirmation, even though this screen never ran its own connection callbacks.
                connectionActive = true
                _binding?.connectionLayout?.gone()
                _binding?.itemReceivingRecyclerView?.visible()
                _binding?.title?.text = getString(R.string.transferring_data)

                Log.d(
                    TAG,
                    "Starting transfer to existing endpoint after role exchange: $endpointId"
                )

                ensureNotificationThenRun { startTransferViaViewModel(endpointId) }
            } else if (!connectionStateManager.isConnected && !connectionStateManager.isRoleExchangeInProgress()) {
                checkRequirementsAndStartDiscovery()
            } else {
                Log.d(
                    TAG,
                    "Already connected or role exchange in progress, skipping discovery and starting transfer"
                )
                _binding?.connectionLayout?.gone()
                _binding?.itemReceivingRecyclerView?.visible()
                _binding?.title?.text = getString(R.string.transferring_data)

                // The transfer is started only while a role exchange is in progress and an active
                // endpoint is known. A plain existing connection only switches the views; nothing
                // is sent from here.
                if (connectionStateManager.isRoleExchangeInProgress()) {
                    lifecycleScope.launch {
                        val activeEndpointId = connectionStateManager.activeEndpointId
                        if (!activeEndpointId.isNullOrEmpty()) {
                            ensureNotificationThenRun { startTransferViaViewModel(activeEndpointId) }
                        }
                    }
                }
            }
        }

        // Observe transfer state
        observeTransferState()

        // Register UI callback for payloads
        lifecycleScope.launch {
            // Registered with connectionsManager under a key that onDestroy uses to unregister it,
            // so the two strings must match. Control messages that reach payloadCallback drive
            // handleControlMessage.
            connectionsManager.registerPayloadCallback("UI_CALLBACK_SEND", payloadCallback)
        }
    }

    /**
     * Checks requirements in order: permissions, then location, then Wi-Fi, and starts discovery
     * only when all three are met. Each missing requirement shows its prompt and returns. Only the
     * permission path re-enters this method itself; after the location or Wi-Fi prompts, onResume
     * runs the checks again when the user comes back.
     */
    private fun checkRequirementsAndStartDiscovery() {
        if (!isAdded() || isDetached()) return

        // 1. Check Permissions with Consent
        val missingPermissions = Constants.CONNECTION_PERMISSIONS.filter { perm ->
            ContextCompat.checkSelfPermission(
                requireContext(),
                perm
            ) != PackageManager.PERMISSION_GRANTED
        }

        if (missingPermissions.isNotEmpty()) {
            Log.d(TAG, "Missing permissions: $missingPermissions. Requesting...")
            // On grant the whole check runs again, so the location and Wi-Fi steps still apply. On
            // denial only a toast is shown and discovery does not start.
            PermissionHelper.requestConnectionPermissionsWithConsent(
                requireActivity(),
                onGranted = {
                    if (isAdded()) checkRequirementsAndStartDiscovery()
                },
                onDenied = {
                    if (isAdded()) {
                        Toast.makeText(
                            requireContext(),
                            R.string.permissions_required_to_connect,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            )
            return
        }

        // 2. Check Location
        if (!ConnectionRequirementHelper.isLocationEnabled(requireContext())) {
            ConnectionRequirementHelper.showLocationEnableDialog(requireActivity())
            return
        }

        // 3. Check Wi-Fi
        if (!ConnectionRequirementHelper.isWifiEnabled(requireContext())) {
            ConnectionRequirementHelper.showWifiEnableDialog(requireActivity())
            return
        }

        // 4. Start Discovery
        startDiscovering()
    }

    /**
     * Requirements are re-checked only when the connection state is DISCONNECTED or ERROR, so
     * coming back from a settings screen restarts discovery without disturbing a connection that
     * is already up.
     */
    override fun onResume() {
        super.onResume()
        // Re-check requirements when returning to app
        val state = connectionStateManager.connectionState.value
        if (state is ConnectionStateManager.ConnectionState.DISCONNECTED || state is ConnectionStateManager.ConnectionState.ERROR) {
            checkRequirementsAndStartDiscovery()
        }
    }

    /**
     * Only BYTES payloads are examined, and only those whose text starts with "CONTROL:" are
     * passed on; file payloads and other byte messages are ignored here. The text is decoded with
     * the platform default charset.
     */
    private val payloadCallback = object : PayloadCallback() {
        override fun onPayloadReceived(endpointId: String, payload: Payload) {
            Log.d(TAG, "onPayloadReceived: type=${payload.type}")
            if (payload.type == Payload.Type.BYTES) {
                val receivedBytes = payload.asBytes() ?: return
                val receivedString = String(receivedBytes)

                // The prefix only filters the messages; handleControlMessage compares the whole
                // string against the Constants values, and a message that matches none of them has
                // no effect.
                if (receivedString.startsWith("CONTROL:")) {
                    Log.d(TAG, "Received control message: $receivedString")
                    handleControlMessage(endpointId, receivedString)
                }
            }
        }

        // Transfer updates are only logged here; file progress on screen comes from the view
        // model's transferState.
        override fun onPayloadTransferUpdate(endpointId: String, update: PayloadTransferUpdate) {
            Log.d(TAG, "onPayloadTransferUpdate: ${update.status}")
        }
    }

    /**
     * Collected in the view lifecycle scope, so collection stops when the view is destroyed and
     * starts again with a new view. Each state sets the layout, title and animation; SUCCESS,
     * FAILED and CANCELLED also route into the dialog logic.
     */
    private fun observeTransferState() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.transferState.collect { state ->
                Log.d(TAG, "Transfer state changed: ${state::class.simpleName}")
                when (state) {
                    is TransferState.IDLE -> {
                        Log.d(TAG, "Transfer state: IDLE - waiting for new transfer")
                        // Reset failure dialog flag when starting new transfer
                        if (!isDialogShowing) {
                            failureDialogShownForCurrentTransfer = false
                        }
                        // Reset isAlreadyShown for new transfer ONLY if dialog is not showing
                        // This prevents resetting during active transfer which would cause
                        // multiple success dialogs
                        if (!isDialogShowing) {
                            isAlreadyShown = false
                        }
                        // Don't close success/error dialogs automatically
                        // User can interact with them and close them manually
                    }
                    is TransferState.CHUNKING -> {
                        // CHUNKING and CONNECTING show the connection layout with the animation
                        // playing and hide the file list until data starts moving.
                        Log.d(
                            TAG,
                            "Transfer state: CHUNKING - ${state.totalFiles} files, ${state.totalBytes} bytes"
                        )
                        _binding?.connectionLayout?.visible()
                        _binding?.itemReceivingRecyclerView?.gone()
                        _binding?.title?.text = getString(R.string.preparing_transfer)
                        _binding?.lottieAnimation?.apply {
                            visibility = View.VISIBLE
                            playAnimation()
                        }
                    }

                    is TransferState.CONNECTING -> {
                        Log.d(TAG, "Transfer state: CONNECTING - ${state.message}")
                        _binding?.connectionLayout?.visible()
                        _binding?.itemReceivingRecyclerView?.gone()
                        _binding?.title?.text = getString(R.string.connecting)
                        _binding?.lottieAnimation?.apply {
                            visibility = View.VISIBLE
                            playAnimation()
                        }
                    }

                    is TransferState.TRANSFERRING -> {
                        // TRANSFERRING shows the file list and pushes the state into the rows.
                        // That update can also trigger success when the counts show every file is
                        // done.
                        Log.d(
                            TAG,
                            "Transfer state: TRANSFERRING - ${state.currentFile}, totalFiles=${state.totalFiles}, completedFiles=${state.completedFiles}, progress=${state.fileProgress}"
                        )
                        _binding?.connectionLayout?.gone()
                        _binding?.itemReceivingRecyclerView?.visible()
                        _binding?.title?.text = getString(R.string.transferring_data)
                        _binding?.lottieAnimation?.apply {
                            visibility = View.VISIBLE
                            playAnimation()
                        }
                        updateProgressFromState(state)
                    }

                    is TransferState.PAUSED -> {
                        // PAUSED keeps the file list visible and only pauses the animation, so the
                        // rows keep their last progress.
                        Log.d(TAG, "Transfer state: PAUSED")
                        _binding?.connectionLayout?.gone()
                        _binding?.itemReceivingRecyclerView?.visible()
                        _binding?.title?.text = getString(R.string.transferring_data)
                        _binding?.lottieAnimation?.apply {
                            visibility = View.VISIBLE
                            pauseAnimation()
                        }
                    }

                    is TransferState.SUCCESS -> {
                        // Success handling may show the dialog, queue it behind an open dialog, or
                        // hold it back until the receiver reports completion.
                        Log.d(TAG, "Transfer state: SUCCESS - ${state.message}")
                        _binding?.lottieAnimation?.visibility = View.GONE
                        handleTransferSuccess()
                    }

                    is TransferState.FAILED -> {
                        Log.e(TAG, "Transfer state: FAILED - ${state.error}")
                        _binding?.lottieAnimation?.visibility = View.GONE
                        // isDialogShowing is set before deciding, then cleared again when no
                        // dialog comes up: when a dialog was already shown for this transfer, or
                        // when the activity is finishing or destroyed. An empty error falls back
                        // to the generic description.
                        isDialogShowing = true
                        if (!failureDialogShownForCurrentTransfer) {
                            failureDialogShownForCurrentTransfer = true
                            if (isAdded() && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                                failuredialog(
                                    getString(R.string.transfer_failed),
                                    state.error.ifEmpty { getString(R.string.transfer_failed_desc) }
                                )
                            } else {
                                isDialogShowing = false
                            }
                        } else {
                            isDialogShowing = false
                        }
                    }

                    is TransferState.CANCELLED -> {
                        Log.d(TAG, "Transfer state: CANCELED")
                        _binding?.lottieAnimation?.visibility = View.GONE
                        // Uses the same flag as FAILED, so a cancel that follows a failure dialog
                        // shows nothing more. Try again resets the view model and navigates back
                        // to selection only if this screen is still the current destination.
                        if (!failureDialogShownForCurrentTransfer) {
                            failureDialogShownForCurrentTransfer = true
                            TransferDialogHelper.showFailureDialog(
                                this@SendDataFragment,
                                getString(R.string.transfer_canceled),
                                getString(R.string.transfer_canceled_desc),
                                tryAgainClickEventId = "send_data_canceled_dialog_try_again_click",
                                onTryAgain = { dialog ->
                                    dialog.dismiss()
                                    // Navigate back to SelectDataFragment
                                    viewModel.resetState()
                                    if (findNavController().currentDestination?.id == R.id.sendDataFragment) {
                                        safeNavigate(R.id.action_sendDataFragment_to_selectDataFragment)
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Check if transfer is currently in progress
     */
    private fun isTransferInProgress(): Boolean {
        return try {
            val state = viewModel.transferState.value
            state is TransferState.CONNECTING || state is TransferState.TRANSFERRING
        } catch (e: Exception) {
            Log.e(TAG, "Error checking transfer state", e)
            false
        }
    }

    /**
     * Finds the row of the current file by payload id, falling back to the completed-file count as
     * an index. For example, with 5 rows, payload id 0 and completedFiles 2, row 2 gets
     * fileProgress and rows 0 and 1 are forced to 100. With completedFiles 7 the index is clamped
     * to row 4 and the loop stops at row 4.
     */
    private fun updateProgressFromState(state: TransferState.TRANSFERRING) {
        synchronized(payloadList) {
            val list = payloadList
            val maxIndex = list.size
            if (maxIndex > 0) {
                var idx = -1
                // A payload id of 0 means the state names no current payload, so the index
                // fallback is used.
                if (state.currentFilePayloadId != 0L) {
                    idx =
                        list.indexOfFirst { it.dataId == state.currentFilePayloadId }
                }
                if (idx == -1) {
                    idx = state.completedFiles.coerceIn(0, maxIndex - 1)
                }
                
                if (idx >= 0 && idx < maxIndex) {
                    val currentItem = list[idx]
                    // A row is replaced and the adapter notified only when its progress actually
                    // changed, which keeps repeated states with the same value cheap.
                    if (currentItem.progress != state.fileProgress) {
                        val updatedItem = currentItem.copy(progress = state.fileProgress)
                        list[idx] = updatedItem
                        payloadAdapter.updateProgress(updatedItem.dataId, state.fileProgress)
                    }
                }

                // Every row before completedFiles is finished by definition, so any such row still
                // under 100 is raised to 100.
                for (i in 0 until state.completedFiles) {
                    if (i < maxIndex) {
                        val item = list[i]
                        if (item.progress < 100) {
                            val updatedItem = item.copy(progress = 100)
                            list[i] = updatedItem
                            payloadAdapter.updateProgress(updatedItem.dataId, 100)
                        }
                    }
                }
            }
            // The full list is resubmitted on every TRANSFERRING state, even when nothing changed
            // or the list is empty.
            payloadAdapter.updateList(list.toList())

            if (state.totalFiles > 0) {
                _binding?.itemReceivingRecyclerView?.visible()
                _binding?.connectionLayout?.gone()
            }
        }

        // FALLBACK: If progress indicates completion but success state hasn't arrived, trigger it manually
        maybeTriggerSuccessFromProgress(state)
    }

    /**
     * Fallback check: if progress state indicates all files completed but SUCCESS state hasn't been received,
     * manually trigger success handling.
     */
    private fun maybeTriggerSuccessFromProgress(state: TransferState.TRANSFERRING) {
        // Success is inferred only when no dialog is up, success has not been handled, and the
        // counts show completion. For example, totalFiles 3, completedFiles 3 and fileProgress 100
        // triggers it; fileProgress 99 does not.
        if (!isAlreadyShown && !isDialogShowing && state.totalFiles > 0 &&
            state.completedFiles >= state.totalFiles && state.fileProgress >= 100) {
            Log.d(TAG, "Progress indicates completion, triggering success dialog")
            handleTransferSuccess()
        }
    }

    /**
     * Handle transfer success - shows dialog with options
     */
    private fun handleTransferSuccess() {
        // Returns at once when success was already handled or the fragment is detached, which
        // makes repeated calls from the state branch and the progress fallback harmless.
        if (isAlreadyShown || !isAdded() || activity == null) {
            return
        }

        // The connection-request dialog's handlers replay this call once the flag is set.
        if (isDialogShowing) {
            pendingTransferSuccessDialog = true
            Log.d(TAG, "Connection dialog still showing, queuing transfer success dialog")
            return
        }

        Log.d(TAG, "Handling transfer success - forcing all items to 100%")

        // FORCE all items to 100% progress
        synchronized(payloadList) {
            // Every row is forced to 100 so the list reads complete even when the last progress
            // update was missed. The list is resubmitted only when at least one row changed.
            val list = payloadList
            var hasUpdates = false
            for (i in list.indices) {
                val item = list[i]
                if (item.progress < 100) {
                    val updatedItem = item.copy(progress = 100)
                    list[i] = updatedItem
                    payloadAdapter.updateProgress(updatedItem.dataId, 100)
                    hasUpdates = true
                }
            }
            if (hasUpdates) {
                payloadAdapter.updateList(list.toList())
            }
        }

        // Mark as shown
        isAlreadyShown = true
        // Both flags are set before the receiver check, so while success is held back no other
        // success dialog can appear and the IDLE branch leaves the flags alone. The
        // MSG_RECEIVER_COMPLETE handler clears both and calls this method again.
        isDialogShowing = true

        // Until the receiver confirms it saved every file, only the title changes;
        // postTransferDialog stays null, which is how the receiver-complete handler knows to
        // retry.
        if (!isReceiverFinished) {
            Log.d(
                TAG,
                "Transfer progress complete (100%), but waiting for RECEIVER_COMPLETE signal. Dialog will show when received."
            )
            // Update UI to indicate we're waiting or just done sending
            _binding?.title?.text = getString(R.string.transfer_successful)
            return
        }

        // Go to Home runs the deep reset and then navigates to the dashboard in the fragment's
        // scope. Exchange Roles sends a role exchange request to the active endpoint; the peer's
        // answer comes back through handleControlMessage. Without an active endpoint nothing is
        // sent.
        postTransferDialog = TransferDialogHelper.showPostTransferActionsDialog(
            fragment = this@SendDataFragment,
            title = getString(R.string.transfer_successful),
            onGoToHome = { dialog ->
                FirebaseEventsHelper.postAnalytic("send_transfer_success_go_to_home_click")
                dialog.dismiss()
                postTransferDialog = null
                isDialogShowing = false

                // Notify peer and disconnect
                Log.d(TAG, "Go to Home clicked, notifying peer and disconnecting")

                lifecycleScope.launch {
                    performDeepReset()
                    safeNavigate(R.id.action_sendDataFragment_to_dashboardFragment)
                }
            },
            onExchangeRoles = { dialog ->
                FirebaseEventsHelper.postAnalytic("send_transfer_success_exchange_roles_click")
                dialog.dismiss()
                postTransferDialog = null
                isDialogShowing = false

                // Send "User Clicked - Role Exchange" to receiver
                Log.d(TAG, "Exchange Roles clicked, sending request to receiver")

                connectionStateManager.activeEndpointId?.let { endpointId ->
                    val outgoingPayload =
                        Payload.fromBytes("CONTROL:ROLE_EXCHANGE_REQUEST".toByteArray())
                    connectionsClient.sendPayload(endpointId, outgoingPayload)
                }
            }
        )
        // A null dialog means the helper showed nothing, so both flags are rolled back and a later
        // SUCCESS state or progress update can try again.
        if (postTransferDialog == null) {
            isAlreadyShown = false
            isDialogShowing = false
        }
    }


    /**
     * Runs on the main thread because every case touches dialogs, navigation or view-model state.
     * The receiver-complete message is the one that releases a held-back success dialog.
     */
    private fun handleControlMessage(endpointId: String, message: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            when (message) {
                Constants.MSG_ROLE_EXCHANGE_REQUEST -> {
                    // A role exchange request is rejected until the receiver has reported that it
                    // saved all files, so roles cannot swap in the middle of a transfer.
                    if (!isReceiverFinished) { 
                         val outgoingPayload = Payload.fromBytes(Constants.MSG_ROLE_EXCHANGE_REJECT.toByteArray())
                         connectionsClient.sendPayload(endpointId, outgoingPayload)
                        return@launch
                    }
                    // prepareRoleExchange launches its own coroutine, so the accept reply goes out
                    // without waiting for the reset and navigation to finish. The endpoint is then
                    // recorded with the connection manager as the role exchange endpoint.
                    prepareRoleExchange()
                    val outgoingPayload = Payload.fromBytes(Constants.MSG_ROLE_EXCHANGE_RESPONSE_ACCEPT.toByteArray())
                    Log.d(TAG, "Sending ACCEPT response to Client")
                    connectionsClient.sendPayload(endpointId, outgoingPayload)
                    connectionStateManager.setRoleExchangeEndpointId(endpointId)
                }
                // When the peer accepts a request sent from the success dialog, this side runs the
                // same preparation as when it accepts one.
                Constants.MSG_ROLE_EXCHANGE_RESPONSE_ACCEPT -> {
                     prepareRoleExchange()
                }
                Constants.MSG_ROLE_EXCHANGE_RESPONSE_REJECT -> {
                     // Check if connection still exists before showing dialog
                     if (connectionStateManager.isConnected) {
                         TransferDialogHelper.showFailureDialog(
                             this@SendDataFragment,
                             getString(R.string.role_exchange_rejected),
                             getString(R.string.other_side_rejected_desc),
                             "send_data_role_exchange_rejected_dialog_click"
                         ) { it.dismiss() }
                     } else {
                         Log.d(TAG, "Connection closed, ignoring MSG_ROLE_EXCHANGE_RESPONSE_REJECT")
                     }
                }
                Constants.MSG_RECEIVER_COMPLETE -> {
                    Log.d(TAG, "Received MSG_RECEIVER_COMPLETE - Receiver saved all files")
                    // When the success dialog was held back (success handled but no dialog
                    // created), both flags are cleared and success runs again, now showing the
                    // dialog. If success has not happened yet, only the flag is set and the dialog
                    // appears as soon as success comes.
                    isReceiverFinished = true

                    // The success dialog was held back until the receiver finished saving
                    if (isAlreadyShown && postTransferDialog == null) {
                        isAlreadyShown = false
                        isDialogShowing = false
                        handleTransferSuccess()
                    }
                }
            }
        }
    }


    /**
     * Runs in the activity's lifecycle scope, so the reset keeps running while this fragment
     * navigates away. The order is: cancel the send and reset the view model, mark the role
     * exchange in progress, reset the coordinator, work state and selection, and only then
     * navigate.
     */
    private fun prepareRoleExchange() {
        Log.d(TAG, "Preparing for role exchange...")
        val activity = activity ?: return

        activity.lifecycleScope.launch {
            // 1. Cancel all active transfer work
            Log.d(TAG, "Cancelling current send worker before role exchange")
            viewModel.cancelTransfer()
            viewModel.resetState()
            // Setting this before the resets means onDisconnected returns early and keeps the
            // endpoint while the roles change.
            connectionStateManager.setRoleExchangeInProgress(true)

            // 2. Clear business logic state to ensure clean state on both sides
            transferCoordinator.reset()
            transferWorkStateManager.resetState()
            selectionViewModel.clearAll()

            // 3. Navigate
            if (isAdded() && !isDetached()) {
                try {
                    // Get endpointId from connection state
                    val endpointId = connectionStateManager.activeEndpointId
                    Log.d(TAG, "prepareRoleExchange: endpointId=$endpointId")

                    if (!endpointId.isNullOrEmpty()) {
                        Log.d(
                            TAG,
                            "Setting role exchange flag with endpoint: $endpointId"
                        )

                        // Set role exchange in manager
                        val accepted = roleExchangeManager.startRoleExchange(endpointId)

                        if (accepted) {
                            Log.d(
                                TAG,
                                "Navigating to ReceiveDataFragment"
                            )

                            // Navigate after flag is set
                            navigateSafely(R.id.action_sendDataFragment_to_receiveDataFragment)
                        } else {
                            Log.w(
                                TAG,
                                "Role exchange already in progress, aborting"
                            )
                            // Reset flag since we aborted
                            connectionStateManager.setRoleExchangeInProgress(false)
                            withContext(Dispatchers.Main) {
                                if (isAdded()) Toast.makeText(
                                    requireContext(),
                                    getString(R.string.role_change_in_progress_desc),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    } else {
                        // Without a known endpoint the receiving screen would have no peer, so the
                        // dashboard is used instead.
                        Log.e(
                            TAG,
                            "No active endpoint for role exchange, falling back to dashboard"
                        )
                        safeNavigate(R.id.action_sendDataFragment_to_dashboardFragment)
                    }

                } catch (e: Exception) {
                    Log.e(TAG, "Navigation error during role exchange", e)
                    // Fallback navigation to dashboard if receiveDataFragment fails
                    try {
                        safeNavigate(R.id.action_sendDataFragment_to_dashboardFragment)
                    } catch (fallbackError: Exception) {
                        Log.e(TAG, "Fallback navigation failed", fallbackError)
                    }
                }
            } else {
                Log.e(TAG, "Fragment not in valid state for role exchange navigation")
            }
        }
    }


    /**
     * Builds payloadList on the IO dispatcher from a snapshot of Utils.selecteddata taken under
     * its lock. All contacts go into one exported VCF file named contacts_export.vcf, and
     * startTransferViaViewModel relies on that name to mark the item as Contacts. Each row starts
     * at progress 0, and its id is the payload id, so progress states can match it by
     * currentFilePayloadId.
     */
    private suspend fun createlist() {
        withContext(Dispatchers.IO) {
            val selected = synchronized(Utils.selecteddata) { Utils.selecteddata.toList() }
            val contacts = selected.filter { it.fileType == "Contacts" }
            val others = selected.filterNot { it.fileType == "Contacts" }

            if (contacts.isNotEmpty()) {
                try {
                    val vcfPath = ContactsVCFUtil.exportContactsToVCF(requireContext(), contacts)
                    if (vcfPath != null) {
                        val vcfFile = File(vcfPath)

                        // Validate the VCF file before adding
                        if (!vcfFile.exists()) {
                            Log.e("SendDataFragment", "VCF file does not exist: $vcfPath")
                        } else if (vcfFile.length() == 0L) {
                            Log.e("SendDataFragment", "VCF file is empty: $vcfPath")
                        } else {
                            val payload = Payload.fromFile(vcfFile)
                            synchronized(payloadList) {
                                payloadList.add(
                                    DataModel(
                                        payload.id,
                                        "contacts_export.vcf",
                                        0,
                                        vcfFile.length(),
                                        vcfFile.path,
                                        payload
                                    )
                                )
                            }
                            Log.d(
                                "SendDataFragment",
                                "Added VCF file to payload list: ${vcfFile.absolutePath}, size: ${vcfFile.length()}"
                            )
                        }
                    } else {
                        Log.e("SendDataFragment", "Failed to create VCF file")
                    }
                } catch (e: Exception) {
                    Log.e("SendDataFragment", "Error processing contacts", e)
                }
            }

            others.forEach {
                try {
                    val file = File(it.path)
                    // Payload.fromFile throws FileNotFoundException for a path that cannot be
                    // opened; that item is skipped and the remaining items are still added.
                    val payload = Payload.fromFile(file)
                    synchronized(payloadList) {
                        payloadList.add(
                            DataModel(
                                payload.id,
                                file.name,
                                0,
                                file.length(),
                                file.path,
                                payload
                            )
                        )
                    }
                    // The payload is closed right after the row is stored;
                    // startTransferViaViewModel later builds the transfer from the row's path,
                    // name and id.
                    payload.close()
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * Assigned in onViewCreated before anything that uses it can run.
     */
    private lateinit var connectionsClient: ConnectionsClient


    private val connectionLifecycleCallback: ConnectionLifecycleCallback =
        object : ConnectionLifecycleCallback() {
            // The endpoint is recorded as the SENDER's active peer before the user answers, so the
            // rest of the app sees it during the request dialog. Accepting passes the manager's
            // master payload callback, so incoming payloads on this connection go through
            // connectionsManager.
            override fun onConnectionInitiated(endpointId: String, info: ConnectionInfo) {
                Log.d(TAG, "onConnectionInitiated")
                if (!isAdded() || context == null) {
                    return
                }
                opponentEndpointId = endpointId
                connectionStateManager.setActiveEndpoint(
                    endpointId,
                    ConnectionStateManager.Role.SENDER
                )

                // A success dialog arriving meanwhile is queued until this one closes
                isDialogShowing = true
                TransferDialogHelper.showConnectionRequestDialog(
                    fragment = this@SendDataFragment,
                    deviceName = info.endpointName,
                    yesClickEventId = "send_data_connection_request_yes_click",
                    noClickEventId = "send_data_connection_request_no_click",
                    onYes = {
                         it.dismiss()
                         connectionsClient.acceptConnection(
                             endpointId,
                             connectionsManager.masterPayloadCallback
                         )
                         isDialogShowing = false
                         if (pendingTransferSuccessDialog) {
                             pendingTransferSuccessDialog = false
                             handleTransferSuccess()
                         }
                    },
                    onNo = {
                        it.dismiss()
                        connectionsClient.rejectConnection(endpointId)
                        isConnectionInitiated = false
                        isDialogShowing = false
                        if (pendingTransferSuccessDialog) {
                             pendingTransferSuccessDialog = false
                             handleTransferSuccess()
                        }
                    }
                )
            }

            // On success, advertising and discovery stop, the selection type is set to "Send", the
            // endpoint is recorded again, and the transfer starts after the notification check. On
            // failure, a toast is shown and discovery restarts after 1.5 seconds if the fragment
            // is still attached.
            override fun onConnectionResult(endpointId: String, result: ConnectionResolution) {
                isConnectionInitiated = false
                Log.d(TAG, "onConnectionResult")
                if (result.status.isSuccess) {
                    Constants.selectionType = "Send"
                    connectionsClient.stopAdvertising()
                    connectionsClient.stopDiscovery()
                    connectionStateManager.setActiveEndpoint(
                        endpointId,
                        ConnectionStateManager.Role.SENDER
                    )
                    opponentEndpointId = endpointId

                    connectionActive = true

                    _binding?.itemReceivingRecyclerView?.visible()
                    _binding?.connectionLayout?.gone()
                    _binding?.title?.text = getString(R.string.transferring_data)

                    ensureNotificationThenRun {
                        startTransferViaViewModel(endpointId)
                    }
                } else {
                    Log.e(TAG, "Connection failed: ${ConnectionsStatusCodes.getStatusCodeString(result.status.statusCode)}")
                    if (isAdded() && context != null) {
                        Toast.makeText(
                            requireContext(),
                            "Connection failed: ${result.status.statusMessage}\nRetrying discovery...",
                            Toast.LENGTH_LONG
                        ).show()
                        // Wait before retrying to avoid rapid retries
                        lifecycleScope.launch(Dispatchers.Main) {
                            delay(1500)
                            if (isAdded() && context != null) {
                                startDiscovering()
                            }
                        }
                    }
                }
            }

            // A disconnect has three outcomes: ignored during a role exchange, ignored with a
            // toast during CONNECTING or TRANSFERRING, otherwise a retry of discovery unless the
            // finished screen is showing.
            override fun onDisconnected(endpointId: String) {
                Log.d(
                    TAG,
                    "onDisconnected: endpointId=$endpointId, currentEndpointId=$opponentEndpointId"
                )

                // Keep the connection alive while roles are being exchanged
                if (connectionStateManager.isRoleExchangeInProgress()) {
                    Log.d(TAG, "Role exchange in progress, keeping endpoint alive")
                    return
                }

                val isTransferring = isTransferInProgress()

                if (isTransferring) {
                    Log.d(
                        TAG,
                        "onDisconnected: Transfer in progress, keeping connection alive - data will continue in background"
                    )

                    if (isAdded()) {
                        // Show a notification that connection was lost but transfer continues
                        Toast.makeText(
                            requireContext(),
                            "Connection lost but transfer continues in background",
                            Toast.LENGTH_LONG
                        ).show()
                    }

                    // Don't stop operations or disconnect - let transfer continue
                    return
                }

                if (isAdded()) {
                    Log.d(
                        TAG,
                        "onDisconnected: Connection completely disconnected (at ${System.currentTimeMillis()})"
                    )

                    // No retry once navigation has reached the finished screen.
                    val isFinished = findNavController().currentDestination?.id == R.id.finishedFragment
                    if (!isFinished) {
                        Toast.makeText(
                            requireContext(),
                            "Connection disconnected, retrying...",
                            Toast.LENGTH_SHORT
                        ).show()

                        // Retry discovery after a short delay
                        lifecycleScope.launch {
                            delay(1000)
                            // Only restart if still attached AND fragment is on correct screen AND not finished
                            val currentDest = findNavController().currentDestination?.id
                            // A null destination also counts as this screen, so discovery can
                            // still restart when the controller reports no current destination.
                            val isOnCorrectScreen = currentDest == R.id.sendDataFragment || currentDest == null
                            
                            if (isAdded() && context != null && isOnCorrectScreen) {
                                Log.d(
                                    TAG,
                                    "onDisconnected: restarting discovering after disconnect"
                                )
                                startDiscovering()
                            } else {
                                Log.d(
                                    TAG,
                                    "onDisconnected: skipping restart (isAdded=$isAdded, currentDest=$currentDest)"
                                )
                            }
                        }
                    } else {
                        Log.d(TAG, "onDisconnected: Ignoring after successful finish")
                    }
                }
            }
        }

    /**
     * Keeps listdevices in step with discovery and passes a copy to the device adapter. A newly
     * found endpoint is added; an endpoint already in the list is ignored, unless it is the
     * current peer, in which case only the list is refreshed.
     */
    private val endpointDiscoveryCallback: EndpointDiscoveryCallback =
        object : EndpointDiscoveryCallback() {
            override fun onEndpointFound(endpointId: String, info: DiscoveredEndpointInfo) {

                try {


                    val isAlreadyInList = listdevices.any { it.endpoint == endpointId }
                    val isConnected = endpointId == opponentEndpointId

                    if(isAlreadyInList && !isConnected){
                        return
                    }
                    if(!isAlreadyInList)

                        listdevices.add(
                            EndpointsModel(
                                endpointId, info
                            )
                        )
                    

                    lifecycleScope.launch(Dispatchers.Main) {
                        // The adapter is touched only while the fragment is attached, the adapter
                        // is initialized and the root view still has a window token, so events
                        // after the view is gone are only logged.
                        if (isAdded() && context != null && ::adapter.isInitialized && _binding?.root?.windowToken != null) {
                            try {
                                adapter.submitList(ArrayList(listdevices))
                                adapter.notifyDataSetChanged()
                                
                                // Notify adapter of data change to update UI
                                Log.e(TAG, "onEndpointFound: Device added to list, adapter notified")
                            } catch (e: Exception) {
                                Log.e(
                                    TAG,
                                    "Failed to update adapter. message: ${e.localizedMessage}",
                                    e
                                )
                            }
                        } else {
                            Log.w(TAG, "Fragment not attached, cannot update adapter")
                        }
                    }
                } catch (e: Exception) {
                    Log.e(
                        TAG,
                        "Failed handling onEndpointFound. message: ${e.localizedMessage}",
                        e
                    )
                }
            }

            // Only an endpoint that is in the list triggers a removal and refresh; unknown ids are
            // ignored.
            override fun onEndpointLost(endpointId: String) {
                try {
                    // Remove the lost endpoint from the list
                    if (listdevices.any { it.endpoint == endpointId }) {
                        listdevices.removeIf { it.endpoint == endpointId }
                        Log.e(TAG, "onEndpointLost: Device removed from list - $endpointId")

                        if (isAdded() && _binding?.root?.windowToken != null) {
                            lifecycleScope.launch(Dispatchers.Main) {
                                try {
                                    // Notify adapter of data change immediately
                                    adapter.submitList(ArrayList(listdevices))
                                    adapter.notifyDataSetChanged()
                                    
                                    Log.e(TAG, "onEndpointLost: Adapter updated with ${listdevices.size} devices")
                                } catch (e: Exception) {
                                    Log.e(TAG, "Failed to update adapter: ${e.localizedMessage}", e)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e(
                        TAG,
                        "Failed handling onEndpointLost: ${e.message}",
                        e
                    )
                }
            }
        }

    /**
     * Uses the point-to-point strategy with the package name as the service id. The connection
     * manager is told about the discovery in its own coroutine, separately from the Nearby call.
     */
    private fun startDiscovering() {
        Log.d(TAG, "Start discovering...")

        val discoveryOptions =
            DiscoveryOptions.Builder().setStrategy(Strategy.P2P_POINT_TO_POINT).build()


        lifecycleScope.launch {
            connectionStateManager.startDiscovering()
        }

        connectionsClient.startDiscovery(
            "com.quabebex.phone.clone.data.transfer.file.share",
            endpointDiscoveryCallback,
            discoveryOptions
        )
            .addOnSuccessListener {
                Log.d(TAG, "Discovering...")
                if (isAdded() && context != null) {
                    _binding?.lottieAnimation?.visibility = View.VISIBLE
                    _binding?.lottieAnimation?.playAnimation()
                    _binding?.textView22?.text = getString(R.string.searching_nearby_devices)
                    Toast.makeText(
                        requireContext(),
                        R.string.searching_nearby_devices,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            .addOnFailureListener {
                Log.e(TAG, "Unable to start discovering ${it.localizedMessage}", it)
                if (isAdded() && context != null) {
                    _binding?.textView22?.text =
                        "Discovery failed: ${it.localizedMessage}. Retrying..."
                    Toast.makeText(requireContext(), "Discovery failed, retrying...", Toast.LENGTH_SHORT)
                        .show()
                }
                // Retry discovery after delay, stopping any discovery first; as in onViewCreated,
                // not once a connection is up (starting discovery then stops all endpoints)
                lifecycleScope.launch {
                    delay(2000)
                    if (isAdded() && context != null && !connectionStateManager.isConnected) {
                        connectionsClient.stopDiscovery()
                        startDiscovering()
                    }
                }
            }
    }

    private fun showRatingDialogAfterDelay(onDismiss: () -> Unit = {}) {
        if (!isAdded() || activity == null || requireActivity().isFinishing) {
            onDismiss()
            return
        }

        lifecycleScope.launch {
            delay(500)
            if (!isAdded() || activity == null || requireActivity().isFinishing) {
                onDismiss()
                return@launch
            }
            RatingDialogHelper.showRatingDialog(
                fragment = this@SendDataFragment,
                onDismiss = { onDismiss() }
            )
        }
    }

    /**
     * Returns without a dialog when the fragment is detached or the activity is going away. Try
     * again dismisses the dialog, clears isDialogShowing and posts a back press; if the fragment
     * has gone by then, the activity is finished instead.
     */
    private fun failuredialog(title: String, desc: String) {
        if (!isAdded() || requireActivity().isFinishing || requireActivity().isDestroyed) {
            return
        }

        TransferDialogHelper.showFailureDialog(
            fragment = this@SendDataFragment,
            title = title,
            description = desc,
            tryAgainClickEventId = "send_data_failure_dialog_try_again_click",
            onTryAgain = { dialog ->
                dialog.dismiss()
                isDialogShowing = false
                // Handle back press on a post to ensure it runs in the main looper
                _binding?.root?.post {
                    if (isAdded() && !isDetached() && activity != null && activity?.isFinishing == false && activity?.isDestroyed == false) {
                        handleBackPress()
                    } else {
                        Log.w(TAG, "Fragment not attached, cannot handle back press")
                        activity?.finish()
                    }
                }
            }
        )
    }

    /**
     * Refuses to disconnect while a transfer is active, clearing the guard so a later call can try
     * again. Each stop call has its own try block, so one failure does not skip the others, and
     * the finally block clears the guard on every path.
     */
    private fun stopconnection() {
        // Prevent multiple disconnection attempts
        if (!isDisconnecting.compareAndSet(false, true)) {
            Log.d(TAG, "Disconnection already in progress, skipping")
            return
        }

        try {
            // Check if transfer is in progress - prevent disconnection during active transfer
            if (isTransferInProgress() || connectionStateManager.isTransferActive()) {
                Log.w(
                    TAG,
                    "Transfer is in progress, cannot disconnect. Transfer will continue in background."
                )
                isDisconnecting.set(false) // Reset flag so it can be retried later
                return
            }

            Log.d(TAG, "Stopping advertising, discovering, all endpoints")

            // Stop all operations through connection state manager
            lifecycleScope.launch {
                connectionStateManager.stopAllOperations()
            }

            // Stop advertising, discovery and endpoints on the client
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

            opponentEndpointId = ""

            Log.d(TAG, "Connections stopped successfully")
        } catch (e: Exception) {
            Log.e(TAG, "Error during stopconnection", e)
        } finally {
            // Reset flag so later calls can proceed
            isDisconnecting.set(false)
        }
    }

    /**
     * Runs the block at once when no notification permission is defined or it is already granted.
     * Otherwise the block is saved and an explanation is shown: continuing launches the system
     * prompt and the launcher runs the block when the result comes back, while declining runs the
     * block immediately without asking.
     */
    private fun ensureNotificationThenRun(block: () -> Unit) {
        if (Constants.NOTIFICATION_PERMISSION.isNotEmpty() && !AndroidVersionHelper.hasNotificationPermission(requireContext())) {
            pendingAfterNotificationPermission = block
            PermissionHelper.showNotificationInfo(requireActivity(), {
                if (isAdded() && Constants.NOTIFICATION_PERMISSION.isNotEmpty()) {
                    notificationPermissionLauncher.launch(Constants.NOTIFICATION_PERMISSION[0])
                } else {
                    block()
                    pendingAfterNotificationPermission = null
                }
            }) {
                block()
                pendingAfterNotificationPermission = null
            }
        } else {
            block()
        }
    }


    /**
     * Devices found by discovery, in the order they were found; the adapter only receives copies.
     */
    private var listdevices = ArrayList<EndpointsModel>()

    /**
     * Builds the transfer items on the IO dispatcher from payloadList, read under its lock. Each
     * item uses the row's data id as both id and payload id, so progress states map back to rows,
     * and re-reads the size from the file. Names contacts_export.vcf or contacts_export.csv, in
     * any letter case, become "Contacts"; others get their type from FileUtils.
     */
    private fun startTransferViaViewModel(endpointId: String) {
        Log.d(TAG, "startTransferViaViewModel called with endpointId: $endpointId")
        // Build transfer items from payloadList on a background thread
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val items = synchronized(payloadList) {
                    payloadList.map { dataModel ->
                        val file = File(dataModel.path)
                        com.quabebex.phone.clone.data.transfer.file.share.model.FileTransferItem(
                            id = dataModel.dataId,
                            path = dataModel.path,
                            name = dataModel.name,
                            size = file.length(),
                            payloadId = dataModel.dataId,
                            mimeType = com.quabebex.phone.clone.data.transfer.file.share.utils.FileUtils.getMimeType(
                                dataModel.name
                            ),
                            fileType = if (dataModel.name.equals(
                                    "contacts_export.vcf",
                                    true
                                ) || dataModel.name.equals("contacts_export.csv", true)
                            ) "Contacts" else com.quabebex.phone.clone.data.transfer.file.share.utils.FileUtils.getFileType(
                                dataModel.name
                            )
                        )
                    }
                }

                Log.d(TAG, "Converted ${items.size} files to transfer items")

                if (items.isNotEmpty()) {
                    if (isAdded() && activity != null) {
                        withContext(Dispatchers.Main) {
                            if (isAdded()) {
                                _binding?.connectionLayout?.gone()
                                _binding?.itemReceivingRecyclerView?.visible()
                            }
                        }
                    }
                }

                // An empty list only shows a toast and the transfer never starts, so the screen
                // stays on the transfer view without progress.
                if (items.isEmpty()) {
                    Log.e(TAG, "No files to transfer! payloadList is empty")
                    if (isAdded() && activity != null) {
                        withContext(Dispatchers.Main) {
                            if (isAdded() && context != null) {
                                Toast.makeText(
                                    requireContext(),
                                    "No files selected for transfer",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                    return@launch
                }

                // Cleared just before the new transfer starts, so its failure or cancel can show a
                // dialog even if an earlier transfer already showed one.
                failureDialogShownForCurrentTransfer = false

                Log.d(TAG, "Calling viewModel.startSendTransfer with ${items.size} files")
                // startSendTransfer is not a suspend function, just call it
                viewModel.startSendTransfer(items, endpointId)
                Log.d(TAG, "viewModel.startSendTransfer called successfully")
            } catch (error: Exception) {
                // Any exception while building items or starting the transfer is shown through the
                // failure dialog on the main thread, using the exception message when there is
                // one.
                Log.e(TAG, "Failed to start transfer", error)
                if (isAdded() && activity != null) {
                    withContext(Dispatchers.Main) {
                        if (isAdded() && context != null) {
                            failuredialog(getString(R.string.transfer_failed), error.localizedMessage ?: getString(R.string.transfer_failed))
                        }
                    }
                }
            }
        }
    }

    /**
     * Registered against the view lifecycle, so the callback goes away with the view; system back
     * and the toolbar back button both end in handleBackPress.
     */
    private fun setupBackPressHandler() {
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPress()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    /**
     * With no connection and no transfer, the screen cancels, stops the connection, clears the
     * selection and leaves right away. Otherwise the confirmation dialog decides.
     */
    private fun handleBackPress() {
        if (!isAdded() || activity == null || isDetached()) {
            Log.w(TAG, "Fragment not attached, cannot handle back press")
            return
        }

        // Without an active connection or transfer, leave directly to the dashboard
        val shouldShowConfirmation = connectionActive ||
                isTransferInProgress() ||
                connectionStateManager.isTransferActive()

        if (!shouldShowConfirmation) {
            // Not connected and no transfer in progress, navigate back directly
            userInitiatedCancel = true
            viewModel.cancelTransfer()

            // Stop connection to ensure clean state for next selection
            stopconnection()
            selectionViewModel.clearAll()
            Constants.selectionType = ""

            navigateToDashboard()
            return
        }

        // Connection is active or transfer in progress - show confirmation dialog
        showConfirmationDialog()
    }

    /**
     * Performs a deep reset of all application state to ensure a truly "fresh start" for new selections
     */
    private suspend fun performDeepReset() {
        Log.d(TAG, "Performing deep reset of all application state")
        try {
            // Clear role exchange
            roleExchangeManager.clearRoleExchange()

            if (isAdded() && context != null) {
                CleanupHelper.performCleanup(requireContext())
            }

            // Clear all selection data
            selectionViewModel.clearAll()

            // Reset coordinators and managers
            transferCoordinator.reset()
            transferWorkStateManager.resetState()
            viewModel.resetState()

            // Reset manager which clears all managed nearby connection state
            connectionStateManager.reset()

            Log.d(TAG, "Deep reset complete")
        } catch (e: Exception) {
            Log.e(TAG, "Error during deep reset", e)
        }
    }

    /**
     * Runs the cleanup first, then, for users who are not subscribed and when the back-ad flag is
     * on, shows an interstitial and navigates from its callback on a posted runnable, but only if
     * the fragment is still live and its state is not saved.
     */
    @Suppress("DEPRECATION")
    private fun navigateToDashboard() {
        // Clean up before navigating to dashboard
        if (isAdded()) {
            CleanupHelper.performCleanup(requireContext())
        }

        if (!PurchaseConstants.isSubscribed && Constants.shouldShowAdOnBack) {
            AdMobInterstitial.loadAndShowInterstitialAd(
                requireActivity(),
                intSendRecId
            ) {
                view?.post {
                    if (isAdded() && !isDetached() && activity != null && activity?.isFinishing == false && activity?.isDestroyed == false) {
                        try {
                            if (!parentFragmentManager.isStateSaved) {
                                safeNavigate(R.id.action_sendDataFragment_to_dashboardFragment)
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, "Error navigating after ad: ${e.message}", e)
                        }
                    }
                }
            }
        } else {
            safeNavigate(R.id.action_sendDataFragment_to_dashboardFragment)
        }
    }

    /**
     * Safe navigation helper that checks fragment state before navigating
     */
    private fun safeNavigate(destinationId: Int) {
        val activity = activity
        if (isAdded() && !isDetached() && activity != null && !activity.isFinishing && !activity.isDestroyed) {
            try {
                if (isAdded() && !parentFragmentManager.isStateSaved) {
                    navigateSafely(destinationId)
                }
            } catch (e: IllegalStateException) {
                Log.e(
                    TAG,
                    "Cannot navigate, fragment not attached to fragment manager",
                    e
                )
                // Try to finish activity if fragment is not attached
                this.activity?.finish()
            } catch (e: Exception) {
                Log.e(TAG, "Navigation error", e)
                // Fallback: finish activity
                this.activity?.finish()
            }
        } else {
            Log.w(TAG, "Fragment not in valid state for navigation, finishing activity")
            // Fallback: finish activity
            activity?.finish()
        }
    }

    /**
     * Yes does the same work as the direct path in handleBackPress, but posts the navigation to
     * the root view so it runs after the dialog is dismissed.
     */
    private fun showConfirmationDialog() {
        if (!isAdded() || requireActivity().isFinishing || requireActivity().isDestroyed) {
            return
        }

        TransferDialogHelper.showCancelDialog(
            fragment = this@SendDataFragment,
            title = getString(R.string.cancel_sending_data),
            description = getString(R.string.are_you_sure_want_to_cancel),
            yesClickEventId = "send_data_cancel_dialog_yes_click",
            noClickEventId = "send_data_cancel_dialog_no_click",
            onYes = { dialog ->
                dialog.dismiss()
                userInitiatedCancel = true
                viewModel.cancelTransfer()
                stopconnection()
                selectionViewModel.clearAll()
                Constants.selectionType = ""
                _binding?.root?.post {
                    navigateToDashboard()
                }
            }
        )
    }

    /**
     * Observes the shared native ad LiveData for as long as the view lives. A non-null ad replaces
     * the loader; a null value starts a new load unless one is already running. If binding the ad
     * throws, the ad view is hidden.
     */
    private fun showNativeAd() {
        _binding?.apply {
            if (!PurchaseConstants.isSubscribed && Constants.shouldLoadAds && AdInitializer.canRequestAds(
                    requireContext()
                )
            ) {
                NativeAds.mNativeMutable.observe(viewLifecycleOwner, Observer { native ->
                    if (native != null) {
                        val styles =
                            NativeTemplateStyle.Builder().withMainBackgroundColor(
                                ColorDrawable(
                                    ContextCompat.getColor(
                                        requireContext(),
                                        R.color.white
                                    )
                                )
                            ).build()
                        nativeAdLoader.gone()
                        try {
                            adNative.visible()
                            adNative.setStyles(styles)
                            adNative.setNativeAd(native)
                        } catch (e: IllegalStateException) {
                            Log.e(TAG, "Failed to set native ad: ${e.message}", e)
                            adNative.gone()
                        } catch (e: Exception) {
                            Log.e(TAG, "Failed to set native ad: ${e.message}", e)
                            adNative.gone()
                        }
                    } else if (!NativeAds.isAdLoading) {
                        NativeAds.loadNativeAds(requireContext())
                    }
                })
            } else {
                nativeAdLoader.gone()
                adNative.gone()
            }
        }
    }

    /**
     * Clears the shared ad value, dismisses any success dialog and drops the keep-screen-on flag
     * before the binding is released.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        NativeAds.mNativeMutable.value = null
        postTransferDialog?.dismiss()
        postTransferDialog = null
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        _binding = null
    }

    /**
     * Unregisters the UI payload callback under the key used in onViewCreated; this is tied to the
     * fragment's destruction, not the view's.
     */
    override fun onDestroy() {
        super.onDestroy()
        connectionsManager.unregisterPayloadCallback("UI_CALLBACK_SEND")
    }
}
