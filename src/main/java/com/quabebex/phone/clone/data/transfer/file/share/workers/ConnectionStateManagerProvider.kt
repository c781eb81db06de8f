/*
 * Supplies the ConnectionStateManager through a Hilt entry point on the application context, so
 * code without constructor injection can fetch it on demand. Each invocation repeats the lookup
 * instead of caching the result.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

import android.content.Context

private class ConnectionStateManagerProvider(private val context: Context) : () -> com.quabebex.phone.clone.data.transfer.file.share.manager.ConnectionStateManager {
    override fun invoke(): com.quabebex.phone.clone.data.transfer.file.share.manager.ConnectionStateManager {
        return dagger.hilt.android.EntryPointAccessors.fromApplication(
            context.applicationContext,
            com.quabebex.phone.clone.data.transfer.file.share.manager.ConnectionStateManagerEntryPoint::class.java
        ).connectionStateManager
    }
}
