/*
 * Exposes the NearbyConnectionsManager to ReceiveFileWorker extensions by looking it up through a
 * Hilt entry point bound to the application context.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

import com.quabebex.phone.clone.data.transfer.file.share.manager.NearbyConnectionsManager
import com.quabebex.phone.clone.data.transfer.file.share.manager.NearbyConnectionsManagerEntryPoint

import dagger.hilt.android.EntryPointAccessors

/**
 * Looked up anew on every read, since nothing is cached here.
 */
internal val ReceiveFileWorker.connectionsManager: NearbyConnectionsManager
    get() = EntryPointAccessors.fromApplication(
        applicationContext,
        NearbyConnectionsManagerEntryPoint::class.java
    ).nearbyConnectionsManager
