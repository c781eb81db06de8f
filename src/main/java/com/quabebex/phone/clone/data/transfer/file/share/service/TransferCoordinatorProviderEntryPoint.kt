package com.quabebex.phone.clone.data.transfer.file.share.service

import android.content.Context
import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferCoordinator
import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferCoordinatorEntryPoint
import dagger.hilt.android.EntryPointAccessors

/**
 * Hands the singleton TransferCoordinator to code that only has a Context.
 */
object TransferCoordinatorProviderEntryPoint {
    fun getTransferCoordinator(context: Context): TransferCoordinator =
        EntryPointAccessors.fromApplication(
            context.applicationContext,
            TransferCoordinatorEntryPoint::class.java
        ).transferCoordinator
}
