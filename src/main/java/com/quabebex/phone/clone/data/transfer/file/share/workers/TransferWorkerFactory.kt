package com.quabebex.phone.clone.data.transfer.file.share.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters

/**
 * Builds the transfer workers; any other worker class is left to WorkManager's default factory
 * (returning null).
 */
class TransferWorkerFactory : WorkerFactory() {
    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? = when (workerClassName) {
        SendFileWorker::class.java.name -> SendFileWorker(appContext, workerParameters)
        ReceiveFileWorker::class.java.name -> ReceiveFileWorker(appContext, workerParameters)
        else -> null
    }
}
