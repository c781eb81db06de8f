package com.quabebex.phone.clone.data.transfer.file.share.workers

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.work.WorkerParameters
import com.google.android.gms.nearby.connection.ConnectionsClient
import com.quabebex.phone.clone.data.transfer.file.share.db.DatTransferHistroyModelDao
import com.quabebex.phone.clone.data.transfer.file.share.manager.ConnectionStateManager
import com.quabebex.phone.clone.data.transfer.file.share.manager.NearbyConnectionsManager
import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferCoordinator
import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferNotificationManager
import com.quabebex.phone.clone.data.transfer.file.share.model.TransferType
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex

/**
 * The notification manager gets the application context, not the worker's own context.
 */
class SendFileWorker(
    context: Context,
    params: WorkerParameters
) : BaseTransferWorker(
    context,
    params,
    TransferNotificationManager(context.applicationContext)
) {
    companion object {
        private const val TAG = "SendFileWorker"
        private const val MAX_RETRIES = 2
        private const val RETRY_DELAY_MS = 1000L
        /**
         * Sending a filename gets 10 seconds before it times out.
         */
        private const val FILENAME_SEND_TIMEOUT_MS = 10000L
        private const val FILE_SEND_TIMEOUT_BASE_MS = 300000L
        /**
         * The per-file timeout runs from a 5-minute base (300000 ms) up to a 4-hour cap (14400000
         * ms).
         */
        private const val FILE_SEND_TIMEOUT_MAX_MS = 14400000L
        private const val INTER_FILE_DELAY_MS = 500L
    }

    // Endpoint of the current transfer
    private var endpointId: String? = null

    // Dependencies from dependency graph, created on first use
    private val connectionsManagerDelegate = lazy {
        com.quabebex.phone.clone.data.transfer.file.share.service.ConnectionsManagerProviderEntryPoint.getConnectionsManager(
            context
        )
    }
    private val connectionsManager: NearbyConnectionsManager by connectionsManagerDelegate
    private val connectionStateManagerDelegate = lazy {
        com.quabebex.phone.clone.data.transfer.file.share.service.ConnectionStateManagerProviderEntryPoint.getConnectionStateManager(
            context
        )
    }
    private val connectionStateManager: ConnectionStateManager by connectionStateManagerDelegate
    private val transferCoordinatorDelegate = lazy {
        com.quabebex.phone.clone.data.transfer.file.share.service.TransferCoordinatorProviderEntryPoint.getTransferCoordinator(
            context
        )
    }
    private val transferCoordinator: TransferCoordinator by transferCoordinatorDelegate

    /**
     * Reading connectionsManager here resolves its lazy delegate during construction, so building
     * the worker already fetches the connections manager.
     */
    private val connectionsClient: ConnectionsClient =
        connectionsManager.getConnectionsClient()

    // Scope for this worker
    private val workerJob: CompletableJob = SupervisorJob()
    /**
     * With a SupervisorJob, one failing child coroutine does not cancel its siblings or the scope.
     */
    private val workerScope = CoroutineScope(workerJob + Dispatchers.IO)

    // State tracking
    @VisibleForTesting
    internal val completedFiles = AtomicInteger(0)
    /**
     * Long, because byte totals across many files can pass Int's 2 GiB limit.
     */
    private val totalBytesTransferred = AtomicLong(0)
    /**
     * A plain mutable list is not thread-safe, so coroutines in workerScope that touch it must
     * hold failedFilesMutex.
     */
    private val failedFiles = mutableListOf<String>()
    private val failedFilesMutex = Mutex()

    // Progress update channel - unlimited capacity to avoid blocking
    private val progressChannel = Channel<PayloadProgressUpdate>(Channel.UNLIMITED)

    // History DAO for database persistence
    private val historyDaoDelegate = lazy {
        com.quabebex.phone.clone.data.transfer.file.share.service.DatTransferHistroyModelDaoProviderEntryPoint.getDatTransferHistroyModelDao(
            context
        )
    }
    private val historyDao: DatTransferHistroyModelDao by historyDaoDelegate

    override val transferType: TransferType
        get() = TransferType.SEND
}
