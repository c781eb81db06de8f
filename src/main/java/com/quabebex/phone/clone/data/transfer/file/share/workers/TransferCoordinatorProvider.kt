/*
 * Looks up the TransferCoordinator from the application's Hilt component on each call.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

import android.content.Context

import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferCoordinator
import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferCoordinatorEntryPoint

import dagger.hilt.android.EntryPointAccessors

/**
 * Resolves the TransferCoordinator through the application's Hilt entry point.
 */
private class TransferCoordinatorProvider(
        private val context: Context
    ) {
        operator fun invoke(): TransferCoordinator {
            // The application context is used, so even an activity or service context resolves the
            // entry point from the application-level component.
            val entryPoint = EntryPointAccessors.fromApplication(
                context.applicationContext,
                TransferCoordinatorEntryPoint::class.java
            )
            // The result is whatever instance the entry point supplies; this class holds no
            // coordinator of its own between calls.
            return entryPoint.transferCoordinator
        }
}
