/*
 * Receives data from another device over Nearby Connections. It advertises under the device model
 * with a point-to-point strategy, asks the user to accept each incoming connection, and on success
 * hands the endpoint to the shared view model's receive worker. Incoming payloads reach
 * ReceiveFilePayloadCallback, which diverts CONTROL: text messages here and buffers file payloads
 * and updates under a mutex until the worker publishes a work id. Progress flows from
 * viewModel.transferState into payloadList. On SUCCESS the fragment reads recent history, tells
 * the sender it is done, offers to import contacts from a received .vcf, then shows post-transfer
 * actions.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.gms.nearby.Nearby
import com.google.android.gms.nearby.connection.AdvertisingOptions
import com.google.android.gms.nearby.connection.ConnectionInfo
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback
import com.google.android.gms.nearby.connection.ConnectionResolution
import com.google.android.gms.nearby.connection.ConnectionsClient
import com.google.android.gms.nearby.connection.Payload
import com.google.android.gms.nearby.connection.PayloadCallback
import com.google.android.gms.nearby.connection.PayloadTransferUpdate
import com.google.android.gms.nearby.connection.Strategy
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.adapter.DataTransferAdapter
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentReceiveDataBinding
import com.quabebex.phone.clone.data.transfer.file.share.db.DatTransferHistroyModelDao
import com.quabebex.phone.clone.data.transfer.file.share.db.QuabeBexDatabase
import com.quabebex.phone.clone.data.transfer.file.share.manager.ConnectionStateManager
import com.quabebex.phone.clone.data.transfer.file.share.manager.NearbyConnectionsManager
import com.quabebex.phone.clone.data.transfer.file.share.manager.RoleExchangeManager
import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferCoordinator
import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferWorkStateManager
import com.quabebex.phone.clone.data.transfer.file.share.model.DataModel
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
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.gone
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateSafely
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.visible
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.FileTransferViewModel
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.SelectionViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class ReceiveDataFragment : Hilt_ReceiveDataFragment() {

    /**
     * Request codes that tell the two permission flows apart. REQUEST_CODE_STORAGE_WRITE serves
     * both the all-files settings screen, answered in onActivityResult, and the runtime storage
     * request on older releases, answered in onRequestPermissionsResult.
     */
    companion object {
        private const val REQUEST_CODE_STORAGE_WRITE = 1002
        private const val WRITE_CONTACTS_PERMISSION_REQUEST_CODE = 1001
    }

    /**
     * Non-null only from onCreateView until onDestroyView. Every view access goes through ?. so
     * callbacks, coroutines and ad listeners that finish after the view is gone simply do nothing.
     * It is internal rather than private, so other code in the module that is handed this fragment
     * can reach it.
     */
    internal var _binding: FragmentReceiveDataBinding? = null
    /**
     * True after a successful connection result or when entering through role exchange, and false
     * after a failed result or a disconnect. handleBackPress uses it to choose between a cancel
     * confirmation and leaving straight away.
     */
    private var connectionActive = false

    @Inject
    lateinit var connectionStateManager: ConnectionStateManager

    @Inject
    lateinit var connectionsManager: NearbyConnectionsManager

    private var failureDialogShownForCurrentTransfer = false
    private var isConnectionRequestPending = false
    /**
     * True while the post-transfer actions dialog is up. handleTransferSuccess checks it so a
     * second SUCCESS does not open the dialog chain again; the go-home action and
     * checkAndShowContactsExportDialog lower it.
     */
    internal var isDialogShowing = false
    /**
     * History DAO, set in onViewCreated. While it is null, the history lookups fall back to an
     * empty list or null.
     */
    private var localHistory: DatTransferHistroyModelDao? = null
    /**
     * Created in onViewCreated before observeTransferState starts collecting. That collector is
     * the only path into updateProgressFromState, so the adapter is initialized whenever progress
     * arrives.
     */
    internal lateinit var payloadAdapter: DataTransferAdapter
    /**
     * Action parked while the notification permission request is in flight.
     * notificationPermissionLauncher runs and clears it on any result, granted or not. A second
     * ensureNotificationThenRun call before the answer replaces it.
     */
    private var pendingAfterNotificationPermission: (() -> Unit)? = null
    /**
     * Runs once when storage write access is seen as granted, from onResume, onActivityResult or
     * onRequestPermissionsResult, and is cleared afterwards. A denial through the settings screen
     * also clears it.
     */
    private var pendingAfterStorageWriteGranted: (() -> Unit)? = null
    /**
     * Contacts file waiting for the WRITE_CONTACTS answer. onRequestPermissionsResult imports it
     * on grant and clears it either way.
     */
    private var pendingContactsPath: String? = null
    private var pendingSuccessState: TransferState.SUCCESS? = null
    private var pendingTransferSuccessDialog = false
    /**
     * Post-transfer actions dialog, kept so onDestroyView can dismiss it along with the view.
     */
    internal var postTransferDialog: Dialog? = null

    @Inject
    lateinit var roleExchangeManager: RoleExchangeManager

    @Inject
    lateinit var transferCoordinator: TransferCoordinator

    @Inject
    lateinit var transferWorkStateManager: TransferWorkStateManager

    private var userInitiatedCancel = false

    internal val TAG = "GoogleNearby"

    /**
     * Both view models are scoped to the activity. Transfer state, the current work id and the
     * selection therefore outlive this fragment and are shared with any other fragment of the
     * activity that asks for the same types.
     */
    private val viewModel: FileTransferViewModel by activityViewModels()
    private val selectionViewModel: SelectionViewModel by activityViewModels()

    /**
     * Created on first use. Because it calls requireContext, it must not be touched before the
     * fragment is attached.
     */
    internal val connectionsClient: ConnectionsClient by lazy {
        Nearby.getConnectionsClient(requireContext())
    }

    /**
     * Registered as a field initializer because Activity Result launchers must be registered
     * before the fragment is created. The granted flag is ignored, so the deferred action runs
     * whether or not the user allowed notifications.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { _ ->
            pendingAfterNotificationPermission?.invoke()
            pendingAfterNotificationPermission = null
        }

    /**
     * Reentry guard for stopconnection. compareAndSet lets only one caller run the stop sequence
     * at a time.
     */
    private val isDisconnecting = AtomicBoolean(false)
    private val isDisconnectionScheduled = AtomicBoolean(false)
    /**
     * True while a waitForWorkIdAndFlush polling loop is running, so buffered arrivals start at
     * most one loop.
     */
    private val isFlushScheduled = AtomicBoolean(false)

    // Guards the buffers that hold payloads arriving before the worker is ready
    private val pendingPayloadMutex = Mutex()
    /**
     * Payloads and updates that arrived before the worker had a work id. They are read and written
     * only under pendingPayloadMutex and are emptied by flushPendingToWorker in arrival order.
     */
    private val pendingPayloads = mutableListOf<PendingPayload>()
    private val pendingUpdates = mutableListOf<PendingUpdate>()

    /**
     * Rows shown by payloadAdapter. Guarded by synchronized(payloadList) because
     * updateProgressFromState edits it on the main thread while checkAndShowContactsExportDialog
     * reads it on an IO thread.
     */
    internal val payloadList = ArrayList<DataModel>()

    /**
     * Handed to every startAdvertising call, including the retry. Its events drive the accept
     * dialog and the start of the receive worker.
     */
    private val connectionLifecycleCallback = object : ConnectionLifecycleCallback() {
        override fun onConnectionInitiated(endpointId: String, info: ConnectionInfo) {
            Log.d(TAG, "Connection initiated with ${info.endpointName}")
            isConnectionRequestPending = true
            // Nothing is accepted here. The connection stays pending until the user answers the
            // dialog, whose buttons call acceptConnection or rejectConnection.
            onConnectionInitiatedDialog(endpointId, info)
        }

        override fun onConnectionResult(endpointId: String, result: ConnectionResolution) {
            isConnectionRequestPending = false
            // Follows the outcome of every result, so a rejected or failed connection leaves the
            // flag false and back press then leaves without confirmation.
            connectionActive = result.status.isSuccess
            Log.d(TAG, "Connection result for $endpointId: ${result.status.statusCode}")
            // Once connected: stop advertising and start the receive worker on this endpoint.
            if (result.status.isSuccess && isAdded) {
                // Recording the endpoint is what later lets handleTransferSuccess address the
                // completion message, prepareRoleExchange find the peer, and onDestroy keep the
                // connection alive. All three steps in this block are skipped if the fragment is
                // no longer added when the result arrives.
                connectionStateManager.setActiveEndpoint(endpointId, ConnectionStateManager.Role.RECEIVER)
                connectionsClient.stopAdvertising()
                // The worker start goes through ensureNotificationThenRun, so on newer releases
                // the notification prompt may come first. The transfer starts whether the user
                // allows or declines.
                ensureNotificationThenRun { viewModel.startReceiveTransfer(endpointId) }
            }
        }

        override fun onDisconnected(endpointId: String) {
            Log.d(TAG, "Disconnected from $endpointId")
            // Only the flag changes here; the UI and any running worker are left to the state
            // flows.
            connectionActive = false
        }
    }

    /**
     * Interstitial ad unit id for both routes back to the dashboard, read from Constants on each
     * access.
     */
    private val intSendRecId: String
        get() = Constants.INT_SEND_REC_ID

    /**
     * Resets every shared manager and view model in turn. All steps share one try, so an exception
     * in one step skips the resets after it and is only logged.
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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentReceiveDataBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseEventsHelper.initializeFirebaseAnalytics(requireActivity())
        FirebaseEventsHelper.postAnalytic("receive_scrn_crtd")
        localHistory = QuabeBexDatabase.getInstance(requireContext()).localHistoryDao()
        // Keeps the display on while receiving; onDestroyView clears the flag.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // The ad load and the delayed showNativeAd run only for non-subscribers when receive
        // native ads are enabled. showNativeAd checks the same two conditions again, plus
        // AdInitializer.canRequestAds. It also observes the shared ad value, so an ad that
        // finishes loading after the 500 ms still appears.
        if (Constants.shouldLoadNativeReceive && !PurchaseConstants.isSubscribed) {
            NativeAds.loadNativeAds(requireContext(), false)
            lifecycleScope.launch {
                delay(500)
                showNativeAd()
            }
        } else {
            _binding?.nativeAdLoader?.gone()
            _binding?.adNative?.gone()
        }

        // Both the toolbar back button and system back go through handleBackPress.
        _binding?.back?.setAnalyticsClickListener("receive_data_back_click") {
            handleBackPress()
        }
        setupBackPressHandler()

        // Download folder named after the app with spaces removed; for example, an app name of "A
        // B" gives Downloads/AB. checkAndShowContactsExportDialog looks there last when searching
        // for a .vcf.
        val appFolder = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() +
                    File.separator + getString(R.string.app_name).replace(" ", "")
        )
        if (!appFolder.exists()) {
            appFolder.mkdirs()
        }

        payloadAdapter = DataTransferAdapter(true)
        _binding?.itemReceivingRecyclerView?.apply {
            adapter = payloadAdapter
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(true)
            itemAnimator = null
        }

        // Shows the same Build.MODEL string that startAdvertising uses as the endpoint name, so
        // the user can match this device on the sender.
        _binding?.note?.text = getString(R.string.tap_, Build.MODEL)

        // The role exchange state is read in a coroutine because the manager call suspends. The
        // choice between reusing a connection and advertising waits for that result.
        lifecycleScope.launch {
            val (isFromRoleExchange, endpointId) = roleExchangeManager.getRoleExchangeState()
            Log.d(TAG, "ReceiveDataFragment onViewCreated: isFromRoleExchange=$isFromRoleExchange, endpointId=$endpointId")
            // Arriving through role exchange with a known endpoint means the Nearby connection is
            // already up. Advertising is skipped, the connection UI is hidden and the list is
            // shown at once. Anything else, including role exchange without an endpoint, takes the
            // normal advertising path.
            if (isFromRoleExchange && !endpointId.isNullOrEmpty()) {
                Log.d(TAG, "Role exchange detected via manager, endpoint: $endpointId")
                connectionActive = true
                _binding?.title?.text = getString(R.string.receiving)
                _binding?.connectionLayout?.gone()
                _binding?.itemReceivingRecyclerView?.visible()
                Log.d(TAG, "Starting receive transfer for role exchange with existing connection")
                lifecycleScope.launch {
                    // The exchange flag is cleared once consumed, so a later entry into this
                    // screen advertises normally.
                    roleExchangeManager.clearRoleExchange()
                }
                ensureNotificationThenRun {
                    lifecycleScope.launch {
                        // The UI callback is registered again under the same key used on accept,
                        // so control messages from the peer reach this new fragment instance.
                        connectionsManager.registerPayloadCallback("UI_CALLBACK_RECEIVE", ReceiveFilePayloadCallback())
                    }
                    viewModel.startReceiveTransfer(endpointId)
                }
            } else {
                Log.d(TAG, "Normal receiver flow - starting advertising")
                checkRequirementsAndStartAdvertising()
            }
        }

        observeTransferState()

        // Storage write access is asked for up front with a consent dialog. Declining does nothing
        // further, and the stored pending action only logs.
        if (!hasStorageWritePermission()) {
            PermissionHelper.showStorageWriteConsent(requireActivity(), {
                pendingAfterStorageWriteGranted = {
                    Log.d(TAG, "Storage write permission granted")
                }
                requestStorageWritePermission()
            }, {})
        }

        // The animation stays hidden until startAdvertising succeeds.
        _binding?.lottieAnimation?.pauseAnimation()
        _binding?.lottieAnimation?.visibility = View.GONE
    }

    /**
     * Serves two flows. When the user returns from the all-files settings screen on newer
     * releases, the pending storage action runs here if access is now granted. When the connection
     * manager reports DISCONNECTED or ERROR, the whole requirement chain runs again. Advertising
     * then starts once the user comes back having granted permissions or enabled location or
     * Wi-Fi.
     */
    override fun onResume() {
        super.onResume()
        if (pendingAfterStorageWriteGranted != null && hasStorageWritePermission() && isAdded) {
            pendingAfterStorageWriteGranted?.invoke()
            pendingAfterStorageWriteGranted = null
        }
        val state = connectionStateManager.connectionState.value
        if (state is ConnectionStateManager.ConnectionState.DISCONNECTED ||
            state is ConnectionStateManager.ConnectionState.ERROR
        ) {
            checkRequirementsAndStartAdvertising()
        }
    }

    /**
     * Works through the prerequisites in a fixed order: connection permissions, then location,
     * then Wi-Fi, then advertising. At most one prompt is shown per call. Granting permissions
     * re-enters this method from the consent callback. The location and Wi-Fi dialogs do not
     * re-enter it; the next onResume retries instead. Denying permissions only shows a toast.
     */
    private fun checkRequirementsAndStartAdvertising() {
        if (!isAdded || isDetached) return

        val missingPermissions = Constants.CONNECTION_PERMISSIONS.filter {
            ContextCompat.checkSelfPermission(requireContext(), it) != PackageManager.PERMISSION_GRANTED
        }
        if (missingPermissions.isNotEmpty()) {
            Log.d(TAG, "Missing permissions: $missingPermissions. Requesting...")
            PermissionHelper.requestConnectionPermissionsWithConsent(requireActivity(), {
                if (isAdded) {
                    checkRequirementsAndStartAdvertising()
                }
            }, {
                if (isAdded) {
                    Toast.makeText(requireContext(), R.string.permissions_required_to_connect, Toast.LENGTH_SHORT).show()
                }
            })
            return
        }

        if (!ConnectionRequirementHelper.isLocationEnabled(requireContext())) {
            ConnectionRequirementHelper.showLocationEnableDialog(requireActivity())
        } else if (!ConnectionRequirementHelper.isWifiEnabled(requireContext())) {
            ConnectionRequirementHelper.showWifiEnableDialog(requireActivity())
        } else {
            startAdvertising()
        }
    }

    /**
     * On Android 11 and later the check is for all-files access; earlier releases use the
     * WRITE_EXTERNAL_STORAGE runtime permission.
     */
    private fun hasStorageWritePermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun requestStorageWritePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Opens the all-files access page for this package. If that intent cannot be started,
            // it falls back to the general all-files access list. The answer arrives in
            // onActivityResult.
            try {
                startActivityForResult(
                    Intent(
                        Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + requireContext().packageName)
                    ),
                    REQUEST_CODE_STORAGE_WRITE
                )
            } catch (e: Exception) {
                startActivityForResult(
                    Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION),
                    REQUEST_CODE_STORAGE_WRITE
                )
            }
        } else {
            // Before Android 11, read and write are requested together through the activity.
            // onRequestPermissionsResult treats the request as granted only if every result is
            // granted.
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_CODE_STORAGE_WRITE
            )
        }
    }

    /**
     * Runs block at once when the platform has no such permission (empty NOTIFICATION_PERMISSION)
     * or it is already granted. Otherwise an info dialog is shown first. Confirming launches the
     * system request, and block runs from the launcher callback; dismissing runs block directly. A
     * transfer start placed here is therefore not lost when the user denies.
     */
    private fun ensureNotificationThenRun(block: () -> Unit) {
        if (Constants.NOTIFICATION_PERMISSION.isNotEmpty() &&
            !AndroidVersionHelper.hasNotificationPermission(requireContext())
        ) {
            pendingAfterNotificationPermission = block
            PermissionHelper.showNotificationInfo(requireActivity(), {
                if (isAdded && Constants.NOTIFICATION_PERMISSION.isNotEmpty()) {
                    notificationPermissionLauncher.launch(Constants.NOTIFICATION_PERMISSION[0])
                } else {
                    block()
                    pendingAfterNotificationPermission = null
                }
            }, {
                block()
                pendingAfterNotificationPermission = null
            })
            return
        }
        block()
    }

    /**
     * Collects on the view lifecycle scope, so collection stops when the view is destroyed and
     * restarts with a new view. Only TRANSFERRING and SUCCESS drive the UI here; other states are
     * ignored.
     */
    private fun observeTransferState() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.transferState.collect { state ->
                when (state) {
                    is TransferState.TRANSFERRING -> updateProgressFromState(state)
                    is TransferState.SUCCESS -> handleTransferSuccess(state)
                    else -> Unit
                }
            }
        }
    }

    /**
     * CONNECTING counts as in progress, so back press asks for confirmation and onDestroy keeps
     * the connection even before data flows. A failure while reading the state counts as not in
     * progress.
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
     * Turns one TRANSFERRING snapshot into list rows in three passes: pad with placeholders, name
     * the row for the current file, then set progress on the current row and 100 on finished rows.
     * Example: totalFiles 3 on an empty list gives rows named "Receiving file 1..." to "Receiving
     * file 3...". Then currentFile "a.jpg" with completedFiles 1 renames index 1 to a.jpg, the
     * progress pass picks index 1 as current, and row 0 is set to 100.
     */
    private fun updateProgressFromState(state: TransferState.TRANSFERRING) {
        synchronized(payloadList) {
            // Fill the list with placeholders up to the announced file count
            if (state.totalFiles > 0) {
                while (payloadList.size < state.totalFiles) {
                    // Placeholder rows carry a dummy bytes payload, ids 1, 2, 3 by position and an
                    // empty path. Later passes recognise them by the "Receiving file" prefix.
                    val placeholderPayload = Payload.fromBytes("placeholder".toByteArray(Charsets.UTF_8))
                    payloadList.add(
                        DataModel(
                            (payloadList.size + 1).toLong(),
                            "Receiving file ${payloadList.size + 1}...",
                            0,
                            0L,
                            "",
                            placeholderPayload
                        )
                    )
                }
            }

            // Generic status texts and an empty name are not file names and never overwrite a row.
            if (state.currentFile.isNotEmpty() &&
                state.currentFile != "Receiving file..." &&
                state.currentFile != "Waiting for files..." &&
                state.currentFile != "Unknown file"
            ) {
                // The row for the current file is the one after the completed ones, clamped into
                // range; with 3 rows and completedFiles 5, index 2 is used. An empty list gives
                // -1.
                val index = if (payloadList.isEmpty()) -1 else state.completedFiles.coerceIn(0, payloadList.size - 1)
                if (index >= 0 && index < payloadList.size) {
                    val model = payloadList[index]
                    // A row is rewritten when it still shows a placeholder or its name or known
                    // size differs. The size is taken only when the state reports more than zero
                    // bytes; otherwise the row keeps its own.
                    if (model.name.startsWith("Receiving file") ||
                        model.name == "Waiting for files..." ||
                        (state.currentFile.isNotEmpty() && model.name != state.currentFile) ||
                        (state.currentFileTotalBytes > 0L && model.totalBytes != state.currentFileTotalBytes)
                    ) {
                        payloadList[index] = model.copy(
                            name = state.currentFile,
                            totalBytes = state.currentFileTotalBytes.takeIf { it > 0L } ?: model.totalBytes
                        )
                        Log.d(TAG, "Updated file info: ${state.currentFile} (${state.currentFileTotalBytes} bytes) at index $index")
                    }
                } else if (index >= payloadList.size && state.totalFiles > payloadList.size) {
                    val receivingPayload = Payload.fromBytes("receiving".toByteArray(Charsets.UTF_8))
                    payloadList.add(
                        DataModel(
                            (payloadList.size + 1).toLong(),
                            state.currentFile,
                            0,
                            state.currentFileTotalBytes,
                            "",
                            receivingPayload
                        )
                    )
                    Log.d(TAG, "Added new file to list: ${state.currentFile}")
                }
            }

            val size = payloadList.size
            if (size > 0) {
                // The current row is looked up by payload id first. Placeholder ids are 1, 2, 3
                // and so on, so a real Nearby payload id usually matches nothing and the row falls
                // back to the completedFiles position.
                var currentIndex = if (state.currentFilePayloadId != 0L) {
                    payloadList.indexOfFirst { it.dataId == state.currentFilePayloadId }
                } else {
                    -1
                }
                if (currentIndex == -1) {
                    currentIndex = state.completedFiles.coerceIn(0, size - 1)
                }

                if (currentIndex >= 0 && currentIndex < size) {
                    val model = payloadList[currentIndex]
                    // A row still named as a placeholder while a payload id is known adopts that
                    // id, so later lookups by id find it directly. The adapter is updated under
                    // the new id.
                    if (state.currentFilePayloadId != 0L &&
                        model.dataId != state.currentFilePayloadId &&
                        model.name.startsWith("Receiving file")
                    ) {
                        payloadList[currentIndex] = model.copy(
                            dataId = state.currentFilePayloadId,
                            name = state.currentFile,
                            progress = state.fileProgress,
                            totalBytes = state.currentFileTotalBytes.takeIf { it > 0L } ?: model.totalBytes
                        )
                        payloadAdapter.updateProgress(state.currentFilePayloadId, state.fileProgress)
                    } else {
                        // Otherwise name, progress and size are merged in. Data-class equality
                        // skips the adapter call when nothing changed.
                        val updated = model.copy(
                            name = state.currentFile.ifEmpty { model.name },
                            progress = state.fileProgress,
                            totalBytes = state.currentFileTotalBytes.takeIf { it > 0L } ?: model.totalBytes
                        )
                        if (updated != model) {
                            payloadList[currentIndex] = updated
                            payloadAdapter.updateProgress(updated.dataId, updated.progress)
                        }
                    }
                }

                // Mark every already completed file as finished
                for (i in 0 until state.completedFiles.coerceAtMost(size)) {
                    val model = payloadList[i]
                    // The current row is left alone so its live progress is not forced to 100. A
                    // completedFiles value larger than the list is capped to the list size.
                    if (model.progress < 100 && i != currentIndex) {
                        payloadAdapter.updateProgress(model.dataId, 100)
                        payloadList[i] = model.copy(progress = 100)
                    }
                }
            }

            // The adapter gets a copy, so later edits to payloadList do not change what it already
            // holds.
            payloadAdapter.updateList(payloadList.toList())

            // With no rows yet, the waiting text replaces the list. The connection layout is
            // hidden on any TRANSFERRING state.
            if (payloadList.isEmpty()) {
                _binding?.itemReceivingRecyclerView?.gone()
                _binding?.tvWaitingForFiles?.visible()
            } else {
                _binding?.itemReceivingRecyclerView?.visible()
                _binding?.tvWaitingForFiles?.gone()
            }
            _binding?.connectionLayout?.gone()
        }
    }

    /**
     * Two things start on SUCCESS. A background job waits for history rows and then shows the
     * final list and title. In parallel, unless the actions dialog is already up, the sender gets
     * a completion control message, received contacts are checked, and then the post-transfer
     * actions dialog appears.
     */
    private fun handleTransferSuccess(state: TransferState.SUCCESS) {
        if (!isAdded || activity == null) return

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                delay(2000)
                // Only history rows from the last 120000 ms (two minutes) count, so rows from
                // earlier sessions are left out. After the first 2 s wait, up to three more 2 s
                // retries run while fewer rows than totalFiles are found, at most 8 s in all.
                // Extra rows are cut to totalFiles, keeping the first ones in the order the DAO
                // returns them.
                val since = System.currentTimeMillis() - 120000
                var receivedFiles = localHistory?.getRecentReceivedFiles(since) ?: emptyList()
                var retries = 0
                val maxRetries = 3
                // The database may still be catching up with the last files
                while (receivedFiles.size < state.totalFiles && retries < maxRetries) {
                    retries++
                    Log.d(TAG, "Retry $retries: Found ${receivedFiles.size} files, expected ${state.totalFiles}, waiting longer...")
                    delay(2000)
                    receivedFiles = localHistory?.getRecentReceivedFiles(since) ?: emptyList()
                }
                if (receivedFiles.size > state.totalFiles) {
                    Log.w(TAG, "Found ${receivedFiles.size} files but expected ${state.totalFiles}, taking most recent ${state.totalFiles}")
                    receivedFiles = receivedFiles.take(state.totalFiles)
                }
                Log.d(TAG, "Displaying ${receivedFiles.size} recently received files (expected ${state.totalFiles})")
                // The view is touched only on the main thread, and only if it still exists when
                // the lookup ends.
                withContext(Dispatchers.Main) {
                    if (isAdded && _binding != null) {
                        TransferSuccessUpdate(this@ReceiveDataFragment, receivedFiles, state).execute()
                        _binding?.title?.text = getString(R.string.transfer_successful)
                        Log.d(TAG, "Received ${receivedFiles.size} of ${state.totalFiles} files")
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error loading received files from database", e)
            }
        }

        // This early return skips the completion message and the dialogs. The history job above
        // has already been launched and still runs.
        if (isDialogShowing) {
            pendingTransferSuccessDialog = true
            pendingSuccessState = state
            Log.d(TAG, "Connection dialog still showing, queuing transfer success dialog")
            return
        }

        // The completion message is a plain BYTES payload with the same CONTROL: prefix that
        // ReceiveFilePayloadCallback looks for on incoming text. Nothing is sent when no endpoint
        // is recorded, and the send result is not watched.
        connectionStateManager.activeEndpointId?.let { endpointId ->
            connectionsClient.sendPayload(
                endpointId,
                Payload.fromBytes("CONTROL:RECEIVER_COMPLETE".toByteArray(Charsets.UTF_8))
            )
            Log.d(TAG, "Sent CONTROL:RECEIVER_COMPLETE to $endpointId")
        }

        // The actions dialog opens from the contacts check's callback. That callback fires once
        // the import has started, a permission request has gone out, or no contacts file was
        // found. It does not wait for the import or for the permission answer.
        checkAndShowContactsExportDialog {
            if (isAdded && activity != null && !requireActivity().isFinishing) {
                // The flag is raised before the dialog opens and lowered by the go-home action.
                // Going home passes through the rating dialog first, then navigateToDashboard.
                isDialogShowing = true
                postTransferDialog = TransferDialogHelper.showPostTransferActionsDialog(
                    this,
                    getString(R.string.transfer_successful),
                    onExchangeRoles = ExchangeRolesDialogAction(this),
                    onGoToHome = { dialog ->
                        dialog.dismiss()
                        isDialogShowing = false
                        showRatingDialogAfterDelay { navigateToDashboard() }
                    }
                )
            } else {
                isDialogShowing = false
            }
        }
    }

    /**
     * Looks for a received .vcf row, resolves it to an existing file, and offers an import only if
     * the file holds contacts not already on the device. The path is tried from the row, then the
     * newest VCF in history, then the Downloads app folder by file name. Only the first .vcf row
     * is considered. onDismiss is called on the main thread in every outcome, including errors.
     */
    private fun checkAndShowContactsExportDialog(onDismiss: () -> Unit = {}) {
        if (!isAdded || activity == null) {
            onDismiss()
            return
        }
        isDialogShowing = false

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // The filter runs under the list lock because this is an IO thread, while progress
                // updates change the list on the main thread.
                val vcfFiles = synchronized(payloadList) {
                    payloadList.filter {
                        val lowerName = it.name.lowercase(Locale.ROOT)
                        lowerName.endsWith(".vcf") || lowerName == "contacts_export.vcf"
                    }
                }
                if (vcfFiles.isEmpty()) {
                    withContext(Dispatchers.Main) { onDismiss() }
                    return@launch
                }

                val vcfModel = vcfFiles.first()
                val fileName = vcfModel.name
                var vcfPath: String? = null
                if (vcfModel.path.isNotEmpty() && File(vcfModel.path).exists()) {
                    vcfPath = vcfModel.path
                } else {
                    val latest = localHistory?.getLatestVCFFile()
                    // The history entry's uri field is used directly as a file path here.
                    if (latest != null && File(latest.uri).exists()) {
                        vcfPath = latest.uri
                    } else {
                        val appFolder = File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                            getString(R.string.app_name).replace(" ", "")
                        )
                        if (appFolder.exists()) {
                            val candidate = File(appFolder, fileName)
                            if (candidate.exists()) {
                                vcfPath = candidate.absolutePath
                            }
                        }
                    }
                }

                if (vcfPath != null && File(vcfPath).exists()) {
                    val contactsPath = vcfPath
                    // The duplicate check runs on the IO thread and returns the existing and new
                    // counts. For example, 40 existing and 0 new skips the import and goes
                    // straight to onDismiss.
                    val (existingCount, newCount) = ContactsVCFUtil.checkForDuplicateContacts(requireContext(), contactsPath)
                    withContext(Dispatchers.Main) {
                        Log.d(TAG, "Contacts file $fileName: existing=$existingCount, new=$newCount")
                        // Import starts only when there are contacts not already on the device.
                        // Without WRITE_CONTACTS, the path is kept in pendingContactsPath until
                        // onRequestPermissionsResult.
                        if (newCount > 0) {
                            if (ContextCompat.checkSelfPermission(
                                    requireContext(),
                                    Manifest.permission.WRITE_CONTACTS
                                ) == PackageManager.PERMISSION_GRANTED
                            ) {
                                importContactsFromFile(contactsPath, fileName)
                            } else {
                                pendingContactsPath = contactsPath
                                requestPermissions(
                                    arrayOf(Manifest.permission.WRITE_CONTACTS),
                                    WRITE_CONTACTS_PERMISSION_REQUEST_CODE
                                )
                            }
                        }
                        onDismiss()
                    }
                } else {
                    withContext(Dispatchers.Main) { onDismiss() }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error checking for VCF files", e)
                withContext(Dispatchers.Main) { onDismiss() }
            }
        }
    }

    /**
     * Shows the rating dialog after 500 ms and passes onDismiss to it. If the activity is going
     * away, before or after the delay, onDismiss is called directly so the caller's navigation
     * still happens.
     */
    private fun showRatingDialogAfterDelay(onDismiss: () -> Unit = {}) {
        if (!isAdded || activity == null || requireActivity().isFinishing) {
            onDismiss()
            return
        }
        lifecycleScope.launch {
            delay(500)
            if (isAdded && activity != null && !requireActivity().isFinishing) {
                RatingDialogHelper.showRatingDialog(this@ReceiveDataFragment) { onDismiss() }
            } else {
                onDismiss()
            }
        }
    }

    /**
     * Unregisters the UI payload callback first, so this instance gets no more Nearby events. The
     * connection is torn down only when no transfer, role exchange or recorded endpoint exists;
     * otherwise it is left running for whatever takes over.
     */
    override fun onDestroy() {
        super.onDestroy()
        connectionsManager.unregisterPayloadCallback("UI_CALLBACK_RECEIVE")
        try {
            val hasEndpoint = !connectionStateManager.activeEndpointId.isNullOrEmpty()
            if (isTransferInProgress() || connectionStateManager.isTransferActive() ||
                connectionStateManager.isRoleExchangeInProgress() || hasEndpoint
            ) {
                Log.w(
                    TAG,
                    "Fragment destroyed but connection must remain active (transfer=${connectionStateManager.isTransferActive()}, roleExchange=${connectionStateManager.isRoleExchangeInProgress()}, hasEndpoint=$hasEndpoint)"
                )
                Log.w(TAG, "Skipping cleanup - connection will be managed by new fragment or worker")
                return
            }

            Log.d(TAG, "Cleaning up connections in onDestroy (no active operations)")
            // lifecycleScope is already cancelled by the time onDestroy runs, so a standalone main
            // scope is used for stopAllOperations.
            CoroutineScope(Dispatchers.Main).launch {
                connectionStateManager.stopAllOperations()
            }
            try {
                // Advertising and endpoints are stopped in separate try blocks, so one failure
                // does not skip the other.
                connectionsClient.stopAdvertising()
            } catch (e: Exception) {
                Log.e(TAG, "Error stopping advertising in onDestroy", e)
            }
            try {
                connectionsClient.stopAllEndpoints()
            } catch (e: Exception) {
                Log.e(TAG, "Error stopping endpoints in onDestroy", e)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error cleaning up connections in onDestroy", e)
        }
    }

    /**
     * The manager is told advertising has started in a coroutine while the Nearby call runs. The
     * service id is the app's package string, so a discovering device must use the same id.
     * Build.MODEL becomes the endpoint name shown on that device.
     */
    private fun startAdvertising() {
        Log.d(TAG, "Starting advertising...")
        val advertisingOptions = AdvertisingOptions.Builder()
            .setStrategy(Strategy.P2P_POINT_TO_POINT)
            .build()

        lifecycleScope.launch {
            connectionStateManager.startAdvertising()
        }

        connectionsClient.startAdvertising(
            Build.MODEL,
            "com.quabebex.phone.clone.data.transfer.file.share",
            connectionLifecycleCallback,
            advertisingOptions
        ).addOnSuccessListener {
            Log.d(TAG, "Advertising started successfully")
            if (isAdded && context != null) {
                _binding?.lottieAnimation?.visibility = View.VISIBLE
                _binding?.lottieAnimation?.playAnimation()
                _binding?.note?.text = getString(R.string.waiting_for_connection)
                Toast.makeText(requireContext(), R.string.waiting_for_connection, Toast.LENGTH_SHORT).show()
            }
        }.addOnFailureListener { e ->
            Log.e(TAG, "Advertising failed", e)
            if (isAdded && context != null) {
                _binding?.note?.text = "Advertising failed: ${e.localizedMessage}. Retrying..."
                Toast.makeText(requireContext(), "Advertising failed, retrying...", Toast.LENGTH_SHORT).show()
            }
            // On failure, one retry is made after 2 s, stopping advertising first. The retry
            // attaches no listeners, so its result is not reported in the UI and no further retry
            // follows.
            lifecycleScope.launch {
                delay(2000)
                if (isAdded) {
                    connectionsClient.stopAdvertising()
                    connectionsClient.startAdvertising(
                        Build.MODEL,
                        "com.quabebex.phone.clone.data.transfer.file.share",
                        connectionLifecycleCallback,
                        advertisingOptions
                    )
                }
            }
        }
    }

    private fun failuredialog(title: String, desc: String) {
        val hostActivity = activity
        if (!isAdded || hostActivity == null || hostActivity.isFinishing || hostActivity.isDestroyed) return

        TransferDialogHelper.showFailureDialog(
            this,
            title,
            desc,
            "receive_data_failure_dialog_try_again_click"
        ) { dialog ->
            val currentActivity = activity
            if (isAdded && currentActivity != null && !currentActivity.isFinishing) {
                try {
                    dialog.dismiss()
                } catch (e: Exception) {
                    Log.w(TAG, "Error dismissing dialog", e)
                }
            }
            _binding?.root?.post {
                val postActivity = activity
                if (isAdded && !isDetached && postActivity != null && !postActivity.isFinishing && !postActivity.isDestroyed) {
                    handleBackPress()
                } else {
                    Log.w(TAG, "Fragment not attached, cannot handle back press")
                    postActivity?.finish()
                }
            }
        }
    }

    /**
     * The attachment check is repeated inside the coroutine, which may run after the first check,
     * by which time the activity may be finishing.
     */
    private fun onConnectionInitiatedDialog(endpointId: String, info: ConnectionInfo) {
        val hostActivity = activity
        if (!isAdded || hostActivity == null || hostActivity.isFinishing || hostActivity.isDestroyed) return

        lifecycleScope.launch {
            val currentActivity = activity
            if (isAdded && currentActivity != null && !currentActivity.isFinishing && !currentActivity.isDestroyed) {
                try {
                    TransferDialogHelper.showConnectionRequestDialog(
                        this@ReceiveDataFragment,
                        info.endpointName,
                        "receive_data_connection_request_yes_click",
                        "receive_data_connection_request_no_click",
                        { dialog ->
                            dialog.dismiss()
                            // Accepting registers ReceiveFilePayloadCallback with
                            // connectionsManager under "UI_CALLBACK_RECEIVE" and gives Nearby the
                            // manager's masterPayloadCallback. The registration is launched in a
                            // coroutine, while the accept call goes out immediately.
                            isConnectionRequestPending = false
                            lifecycleScope.launch {
                                connectionsManager.registerPayloadCallback("UI_CALLBACK_RECEIVE", ReceiveFilePayloadCallback())
                            }
                            connectionsClient.acceptConnection(endpointId, connectionsManager.masterPayloadCallback)
                        },
                        { dialog ->
                            dialog.dismiss()
                            isConnectionRequestPending = false
                            // Rejecting leaves advertising running, so another device can still
                            // connect. onConnectionResult then reports the failed result.
                            connectionsClient.rejectConnection(endpointId)
                        }
                    )
                } catch (e: Exception) {
                    Log.e(TAG, "Error showing connection dialog", e)
                }
            }
        }
    }

    /**
     * Control text is handled on the main thread in the fragment's lifecycle scope, so it is not
     * processed once the fragment is destroyed.
     */
    private fun handleControlMessage(endpointId: String, message: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            Log.d(TAG, "Handling control message from $endpointId: $message")
            processControlMessage(message, endpointId)
        }
    }

    /**
     * Turns this receiver into a sender on the same connection. The work runs on the activity's
     * scope so it is not cancelled when navigation destroys this fragment. The role exchange flag
     * is raised before any navigation, which makes onDestroy keep the connection. Every path that
     * does not reach the content browser lowers the flag again and goes to the dashboard.
     */
    internal fun prepareRoleExchange() {
        Log.d(TAG, "Preparing for role exchange...")
        val hostActivity = activity ?: return

        hostActivity.lifecycleScope.launch {
            Log.d(TAG, "Cancelling current receive worker before role exchange")
            viewModel.cancelTransfer()
            viewModel.resetState()
            connectionStateManager.setRoleExchangeInProgress(true)
            transferCoordinator.reset()
            transferWorkStateManager.resetState()
            selectionViewModel.clearAll()

            if (!isAdded || isDetached) {
                Log.e(TAG, "Fragment not in valid state for role exchange navigation")
                connectionStateManager.setRoleExchangeInProgress(false)
                return@launch
            }

            try {
                val endpointId = connectionStateManager.activeEndpointId
                Log.d(TAG, "prepareRoleExchange: endpointId=$endpointId")
                if (endpointId.isNullOrEmpty()) {
                    Log.e(TAG, "No active endpoint for role exchange - aborting")
                    withContext(Dispatchers.Main) {
                        safeNavigate(R.id.action_receiveDataFragment_to_dashboardFragment)
                    }
                    connectionStateManager.setRoleExchangeInProgress(false)
                    return@launch
                }

                Log.d(TAG, "Setting role exchange flag for sender with endpoint: $endpointId")
                // startRoleExchange returns false when an exchange is already under way. The flow
                // continues to the content browser only when it returns true.
                if (roleExchangeManager.startRoleExchange(endpointId)) {
                    navigateSafely(R.id.action_receiveDataFragment_to_contentBrowserFragment)
                } else {
                    Log.w(TAG, "Role exchange already in progress, aborting")
                    connectionStateManager.setRoleExchangeInProgress(false)
                    withContext(Dispatchers.Main) {
                        safeNavigate(R.id.action_receiveDataFragment_to_dashboardFragment)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Navigation error during role exchange", e)
                connectionStateManager.setRoleExchangeInProgress(false)
                try {
                    navigateSafely(R.id.action_receiveDataFragment_to_dashboardFragment)
                } catch (e2: Exception) {
                    Log.e(TAG, "Fallback navigation failed", e2)
                }
            }
        }
    }

    /**
     * Polls for the worker's work id and hands buffered items to it; compareAndSet lets only one
     * poll loop run at a time.
     */
    private suspend fun waitForWorkIdAndFlush() {
        if (!isFlushScheduled.compareAndSet(false, true)) return
        try {
            // Wait up to 20 * 250 ms for the worker to publish its work id
            for (attempt in 0 until 20) {
                val workId = viewModel.getCurrentWorkId()
                if (!workId.isNullOrEmpty()) {
                    // Flushed again once the flag is down: an item buffered during the first
                    // flush saw the flag up and scheduled nothing.
                    flushPendingToWorker(workId)
                    isFlushScheduled.set(false)
                    flushPendingToWorker(workId)
                    return
                }
                delay(250)
            }
        } finally {
            // Runs on timeout and on cancellation too. After 5 s without a work id the flag drops
            // and items stay buffered; the next buffered arrival starts a new loop.
            isFlushScheduled.set(false)
        }
    }

    /**
     * A quick check before waitForWorkIdAndFlush, whose compareAndSet is the real guard.
     */
    private suspend fun schedulePendingFlush() {
        if (isFlushScheduled.get()) return
        waitForWorkIdAndFlush()
    }

    /**
     * Swaps both buffers out under the mutex and queues their contents after the lock is released,
     * payloads first, each in arrival order. The return inside withLock leaves the whole function
     * when both buffers are empty.
     */
    private suspend fun flushPendingToWorker(workId: String) {
        val payloadsToFlush: List<PendingPayload>
        val updatesToFlush: List<PendingUpdate>
        pendingPayloadMutex.withLock {
            if (pendingPayloads.isEmpty() && pendingUpdates.isEmpty()) return
            payloadsToFlush = pendingPayloads.toList()
            updatesToFlush = pendingUpdates.toList()
            pendingPayloads.clear()
            pendingUpdates.clear()
        }

        Log.d(TAG, "Flushing pending payloads: ${payloadsToFlush.size}, updates: ${updatesToFlush.size} for workId: $workId")
        for (pending in payloadsToFlush) {
            connectionsManager.queuePayload(workId, pending.endpointId, pending.payload)
        }
        for (pending in updatesToFlush) {
            connectionsManager.queueUpdate(workId, pending.endpointId, pending.update)
        }
    }

    /**
     * Tied to the view lifecycle, so the callback goes away with the view. It is always enabled,
     * so system back never skips handleBackPress.
     */
    private fun setupBackPressHandler() {
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleBackPress()
                }
            }
        )
    }

    private fun handleBackPress() {
        if (!isAdded || activity == null || isDetached) {
            Log.w(TAG, "Fragment not attached, cannot handle back press")
            return
        }
        // Confirmation is asked whenever a connection is up or a transfer is running in either the
        // view model or the connection manager. Otherwise the user leaves at once.
        if (connectionActive || isTransferInProgress() || connectionStateManager.isTransferActive()) {
            showConfirmationDialog()
        } else {
            safeNavigateUp()
        }
    }

    /**
     * Guards navigation to the dashboard. If the fragment or activity is going away, or the
     * fragment manager has already saved its state (where a navigation would throw), the activity
     * is finished instead. Any exception during navigation also finishes it.
     */
    private fun safeNavigateUp() {
        if (!isAdded || isDetached || activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
            Log.w(TAG, "Fragment not in valid state for navigation, finishing activity")
            activity?.finish()
            return
        }

        try {
            if (parentFragmentManager.isStateSaved) {
                Log.w(TAG, "Fragment manager state is saved, cannot navigate")
                activity?.finish()
                return
            }
            navigateToDashboard()
        } catch (e: IllegalStateException) {
            Log.e(TAG, "Cannot navigate, fragment not attached to fragment manager", e)
            activity?.finish()
        } catch (e: Exception) {
            Log.e(TAG, "Navigation error", e)
            activity?.finish()
        }
    }

    private fun navigateToDashboard() {
        if (isAdded && context != null) {
            // CleanupHelper.performCleanup runs before the optional interstitial. The cancel route
            // uses navigateToDashboardFromCancel, which does not call it.
            CleanupHelper.performCleanup(requireContext())
        }
        val shouldShowAd = !PurchaseConstants.isSubscribed && Constants.shouldShowAdOnBack
        if (shouldShowAd) {
            // The ad callback may fire after the fragment is gone, so navigation is posted to the
            // view and re-checks attachment. If the view is already null, no navigation happens.
            AdMobInterstitial.loadAndShowInterstitialAd(
                activity = requireActivity(),
                adUnitId = intSendRecId,
                goForward = {
                    view?.post {
                        if (isAdded && !isDetached && activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                            safeNavigate(R.id.action_receiveDataFragment_to_dashboardFragment)
                        }
                    }
                }
            )
        } else {
            safeNavigate(R.id.action_receiveDataFragment_to_dashboardFragment)
        }
    }

    /**
     * Same as navigateToDashboard for the cancel path, but without CleanupHelper and with an extra
     * saved-state check inside the ad callback.
     */
    private fun navigateToDashboardFromCancel() {
        val shouldShowAd = !PurchaseConstants.isSubscribed && Constants.shouldShowAdOnBack
        if (shouldShowAd) {
            AdMobInterstitial.loadAndShowInterstitialAd(
                activity = requireActivity(),
                adUnitId = intSendRecId,
                goForward = {
                    view?.post {
                        if (isAdded && !isDetached && activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                            try {
                                if (!parentFragmentManager.isStateSaved) {
                                    safeNavigate(R.id.action_receiveDataFragment_to_dashboardFragment)
                                }
                            } catch (e: Exception) {
                                Log.e(TAG, "Error navigating after ad: ${e.message}", e)
                            }
                        }
                    }
                }
            )
        } else {
            safeNavigate(R.id.action_receiveDataFragment_to_dashboardFragment)
        }
    }

    /**
     * Applies the same guards as safeNavigateUp around navigateSafely, for any destination.
     */
    private fun safeNavigate(destinationId: Int) {
        if (!isAdded || isDetached || activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
            Log.w(TAG, "Fragment not in valid state for navigation, finishing activity")
            activity?.finish()
            return
        }

        try {
            if (parentFragmentManager.isStateSaved) {
                Log.w(TAG, "Fragment manager state is saved, cannot navigate")
                activity?.finish()
                return
            }
            navigateSafely(destinationId)
        } catch (e: IllegalStateException) {
            Log.e(TAG, "Cannot navigate, fragment not attached to fragment manager", e)
            activity?.finish()
        } catch (e: Exception) {
            Log.e(TAG, "Navigation error", e)
            activity?.finish()
        }
    }

    /**
     * Stops advertising, discovery and all endpoints on a freshly obtained Nearby client. If a
     * transfer is still running, nothing is stopped. Each stop has its own try, so one failure
     * does not skip the others; the finally block always lowers isDisconnecting.
     */
    private fun stopconnection() {
        if (!isDisconnecting.compareAndSet(false, true)) {
            Log.d(TAG, "Disconnection already in progress, skipping")
            return
        }

        try {
            val isTransferActive = isTransferInProgress() || connectionStateManager.isTransferActive()
            if (isTransferActive) {
                Log.w(TAG, "Transfer is in progress, cannot disconnect. Transfer will continue in background.")
                isDisconnecting.set(false)
                return
            }

            Log.d(TAG, "Stopping advertising, discovering, all endpoints")

            lifecycleScope.launch {
                connectionStateManager.stopAllOperations()
            }

            val client = try {
                Nearby.getConnectionsClient(requireContext())
            } catch (e: Exception) {
                Log.e(TAG, "Error getting connections client", e)
                isDisconnecting.set(false)
                return
            }

            try {
                client.stopAdvertising()
            } catch (e: Exception) {
                Log.e(TAG, "Error stopping advertising", e)
            }

            try {
                client.stopDiscovery()
            } catch (e: Exception) {
                Log.e(TAG, "Error stopping discovery", e)
            }

            try {
                client.stopAllEndpoints()
            } catch (e: Exception) {
                Log.e(TAG, "Error stopping endpoints", e)
            }

            Log.d(TAG, "Connections stopped successfully")
        } catch (e: Exception) {
            Log.e(TAG, "Error during stopconnection", e)
        } finally {
            isDisconnecting.set(false)
        }
    }

    /**
     * Cancel confirmation. Yes cancels the worker, then stops the connection, then navigates home
     * on the root view's next post, after the dialog has gone. If the view is already destroyed,
     * the post is skipped and no navigation happens.
     */
    private fun showConfirmationDialog() {
        if (!isAdded || requireActivity().isFinishing || requireActivity().isDestroyed) return

        TransferDialogHelper.showCancelDialog(
            fragment = this,
            title = getString(R.string.cancel_receiving_data),
            description = getString(R.string.are_you_sure_want_to_cancel),
            yesClickEventId = "receive_data_cancel_dialog_yes_click",
            noClickEventId = "receive_data_cancel_dialog_no_click",
            onYes = { dialog ->
                dialog.dismiss()

                userInitiatedCancel = true
                viewModel.cancelTransfer()
                stopconnection()

                _binding?.root?.post {
                    navigateToDashboardFromCancel()
                }
            }
        )
    }

    /**
     * Shows the shared native ad once it is available. The observer is tied to the view lifecycle;
     * a non-null value is styled and bound, and a null value starts a new load unless one is
     * already running. For subscribers, or when AdInitializer.canRequestAds says no, both ad views
     * are hidden.
     */
    private fun showNativeAd() {
        val binding = _binding ?: return
        val shouldShow = !PurchaseConstants.isSubscribed && Constants.shouldLoadNativeReceive

        if (!shouldShow || !AdInitializer.canRequestAds(requireContext())) {
            binding.nativeAdLoader?.gone()
            binding.adNative?.gone()
            return
        }

        NativeAds.mNativeMutable.observe(viewLifecycleOwner) { nativeAd ->
            if (nativeAd != null) {
                val styles = NativeTemplateStyle.Builder()
                    .withMainBackgroundColor(ColorDrawable(ContextCompat.getColor(requireContext(), R.color.white)))
                    .build()
                binding.nativeAdLoader?.gone()
                try {
                    binding.adNative?.visible()
                    binding.adNative?.setStyles(styles)
                    binding.adNative?.setNativeAd(nativeAd)
                } catch (e: IllegalStateException) {
                    Log.e(TAG, "Failed to set native ad: ${e.message}", e)
                    binding.adNative?.gone()
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to set native ad: ${e.message}", e)
                    binding.adNative?.gone()
                }
            } else if (!NativeAds.isAdLoading) {
                NativeAds.loadNativeAds(requireContext())
            }
        }
    }

    /**
     * Imports the received contacts and reports the result in a toast. A success with a count
     * shows that count; a success with zero shows a generic completion text. A failure counts as a
     * permission problem when its message is blank or mentions permission, write_contacts or
     * denied, for example "Permission denied". Other failure messages are shown trimmed.
     */
    private fun importContactsFromFile(filePath: String, filename: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            val result = withContext(Dispatchers.Main) {
                ContactsVCFUtil.importContactsFromFile(requireContext(), filePath, filename)
            }
            Log.d(TAG, "Import Contacts Result: success=${result.success}, message=${result.message}")

            withContext(Dispatchers.Main) {
                if (result.success) {
                    if (result.importedCount > 0) {
                        Toast.makeText(
                            requireActivity(),
                            getString(
                                R.string.contacts_imported_successfully_to_device,
                                result.importedCount
                            ),
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        Toast.makeText(
                            requireActivity(),
                            getString(R.string.contacts_migration_completed),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    val trimmedMessage = result.message.trim()
                    val messageLower = trimmedMessage.lowercase()
                    val isPermissionError =
                        messageLower.contains("permission") || messageLower.contains("write_contacts") ||
                                trimmedMessage.isBlank() ||
                                trimmedMessage.contains("denied", ignoreCase = true) ||
                                trimmedMessage.contains("permission denied", ignoreCase = true)
                    if (isPermissionError) {
                        Toast.makeText(
                            requireActivity(),
                            getString(R.string.contacts_permission_required_for_migration),
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        Toast.makeText(
                            requireActivity(),
                            trimmedMessage.ifBlank { getString(R.string.contacts_permission_required_for_migration) },
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * Contacts branch: only one permission is requested, so only the first result is checked. A
     * grant imports the pending file, named from its path; a denial shows a toast; both clear the
     * pending path. The storage branch applies only before Android 11 and needs every requested
     * result granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            WRITE_CONTACTS_PERMISSION_REQUEST_CODE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("ReceiveDataFragment", "WRITE_CONTACTS permission granted by user")
                    pendingContactsPath?.let { filePath ->
                        Log.d("ReceiveDataFragment", "Processing pending contacts file: $filePath")
                        importContactsFromFile(filePath, File(filePath).name)
                        pendingContactsPath = null
                    }
                } else {
                    Log.w("ReceiveDataFragment", "WRITE_CONTACTS permission denied by user")
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.contacts_cannot_be_imported_without_permission),
                        Toast.LENGTH_LONG
                    ).show()
                    pendingContactsPath = null
                }
            }

            REQUEST_CODE_STORAGE_WRITE -> {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    val granted = grantResults.isNotEmpty() &&
                            grantResults.all { it == PackageManager.PERMISSION_GRANTED }
                    FirebaseEventsHelper.postAnalytic(
                        if (granted) "receive_storage_write_granted" else "receive_storage_write_denied"
                    )
                    if (granted && isAdded) {
                        pendingAfterStorageWriteGranted?.invoke()
                        pendingAfterStorageWriteGranted = null
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The shared ad value is reset, so the next screen's observer starts from null and asks
        // for a fresh load.
        NativeAds.mNativeMutable.value = null
        // The dialog and the screen-on flag are released before the binding is dropped.
        postTransferDialog?.dismiss()
        postTransferDialog = null
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        _binding = null
    }

    /**
     * On Android 11 and later the result code is not consulted; the grant is read from
     * isExternalStorageManager instead. A denial drops the pending action so onResume will not run
     * it later.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_STORAGE_WRITE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                FirebaseEventsHelper.postAnalytic("receive_storage_write_granted")
                if (isAdded) {
                    pendingAfterStorageWriteGranted?.invoke()
                    pendingAfterStorageWriteGranted = null
                }
            } else {
                FirebaseEventsHelper.postAnalytic("receive_storage_write_denied")
                pendingAfterStorageWriteGranted = null
            }
        }
    }

    /**
     * Buffered arrivals keep their endpoint, so they can be queued to the worker exactly as
     * received.
     */
    private data class PendingPayload(val endpointId: String, val payload: Payload)

    private data class PendingUpdate(val endpointId: String, val update: PayloadTransferUpdate)

    /**
     * Payload callback registered with connectionsManager for this screen. CONTROL: text is
     * handled here. Everything else is left to the worker when it has its own callback, queued to
     * it when it has a work id but no callback yet, and buffered when no work id exists.
     */
    inner class ReceiveFilePayloadCallback : PayloadCallback() {
        override fun onPayloadReceived(endpointId: String, payload: Payload) {
            Log.d(TAG, "Fragment callback: onPayloadReceived: payloadId=${payload.id}, type=${payload.type}")
            try {
                // Every BYTES payload is decoded as UTF-8 to look for the CONTROL: prefix. Control
                // messages stop here and are not forwarded to the worker.
                if (payload.type == Payload.Type.BYTES) {
                    val bytes = payload.asBytes()
                    if (bytes != null) {
                        val message = String(bytes, Charsets.UTF_8)
                        if (message.startsWith("CONTROL:")) {
                            Log.d(TAG, "Received control message: $message")
                            handleControlMessage(endpointId, message)
                            return
                        }
                    }
                }

                val workId = viewModel.getCurrentWorkId()
                if (workId != null) {
                    if (connectionsManager.getPayloadCallback(workId) != null) {
                        Log.d(TAG, "Worker callback found, skipping (Worker receives directly from master)")
                    } else {
                        Log.d(TAG, "Worker callback not ready, queueing payload, workId: $workId")
                        lifecycleScope.launch(Dispatchers.IO) {
                            // Older buffered items are flushed before this payload is queued,
                            // which keeps arrival order.
                            flushPendingToWorker(workId)
                            connectionsManager.queuePayload(workId, endpointId, payload)
                        }
                    }
                } else {
                    Log.w(TAG, "No work ID available, buffering payload until worker starts")
                    lifecycleScope.launch(Dispatchers.IO) {
                        pendingPayloadMutex.withLock {
                            // Buffered under the mutex; a flush loop is then started unless one is
                            // already waiting.
                            pendingPayloads.add(PendingPayload(endpointId, payload))
                        }
                        schedulePendingFlush()
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error handling payload", e)
            }
        }

        /**
         * Updates follow the same routing as payloads, without the control check.
         */
        override fun onPayloadTransferUpdate(endpointId: String, update: PayloadTransferUpdate) {
            Log.d(TAG, "Fragment callback: onPayloadTransferUpdate: payloadId=${update.payloadId}, status=${update.status}")
            try {
                val workId = viewModel.getCurrentWorkId()
                if (workId != null) {
                    if (connectionsManager.getPayloadCallback(workId) != null) {
                        Log.d(TAG, "Worker callback found, skipping update (Worker receives directly)")
                    } else {
                        Log.d(TAG, "Worker callback not ready, queueing update, workId: $workId")
                        lifecycleScope.launch(Dispatchers.IO) {
                            flushPendingToWorker(workId)
                            connectionsManager.queueUpdate(workId, endpointId, update)
                        }
                    }
                } else {
                    Log.w(TAG, "No work ID available, buffering update until worker starts")
                    lifecycleScope.launch(Dispatchers.IO) {
                        pendingPayloadMutex.withLock {
                            pendingUpdates.add(PendingUpdate(endpointId, update))
                        }
                        schedulePendingFlush()
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error handling update", e)
            }
        }
    }
}
