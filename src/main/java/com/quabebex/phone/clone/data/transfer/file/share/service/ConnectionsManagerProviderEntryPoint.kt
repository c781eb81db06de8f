package com.quabebex.phone.clone.data.transfer.file.share.service

import android.content.Context
import com.quabebex.phone.clone.data.transfer.file.share.manager.NearbyConnectionsManager
import com.quabebex.phone.clone.data.transfer.file.share.manager.NearbyConnectionsManagerEntryPoint
import dagger.hilt.android.EntryPointAccessors

/**
 * Hands the singleton NearbyConnectionsManager to code that only has a Context.
 */
object ConnectionsManagerProviderEntryPoint {
    fun getConnectionsManager(context: Context): NearbyConnectionsManager =
        EntryPointAccessors.fromApplication(
            context.applicationContext,
            NearbyConnectionsManagerEntryPoint::class.java
        ).nearbyConnectionsManager
}
