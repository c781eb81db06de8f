/*
 * Gives ReceiveFileWorker extensions the ConnectionStateManager through a Hilt entry point on the
 * application context.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

import com.quabebex.phone.clone.data.transfer.file.share.manager.ConnectionStateManager
import com.quabebex.phone.clone.data.transfer.file.share.manager.ConnectionStateManagerEntryPoint

import dagger.hilt.android.EntryPointAccessors

/**
 * The getter stores nothing, so the entry point is looked up again on every access.
 */
internal val ReceiveFileWorker.connectionStateManager: ConnectionStateManager
    get() = EntryPointAccessors.fromApplication(
        applicationContext,
        ConnectionStateManagerEntryPoint::class.java
    ).connectionStateManager
