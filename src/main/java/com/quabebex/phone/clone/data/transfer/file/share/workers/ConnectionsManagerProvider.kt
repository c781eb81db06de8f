/*
 * Supplies the NearbyConnectionsManager through a Hilt entry point on the application context, so
 * code without constructor injection can fetch it on demand. Each invocation repeats the lookup
 * instead of caching the result.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

import android.content.Context

private class ConnectionsManagerProvider(private val context: Context) : () -> com.quabebex.phone.clone.data.transfer.file.share.manager.NearbyConnectionsManager {
    override fun invoke(): com.quabebex.phone.clone.data.transfer.file.share.manager.NearbyConnectionsManager {
        return dagger.hilt.android.EntryPointAccessors.fromApplication(
            context.applicationContext,
            com.quabebex.phone.clone.data.transfer.file.share.manager.NearbyConnectionsManagerEntryPoint::class.java
        ).nearbyConnectionsManager
    }
}
