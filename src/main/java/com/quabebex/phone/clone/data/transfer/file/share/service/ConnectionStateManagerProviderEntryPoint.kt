package com.quabebex.phone.clone.data.transfer.file.share.service

import android.content.Context
import com.quabebex.phone.clone.data.transfer.file.share.manager.ConnectionStateManager
import com.quabebex.phone.clone.data.transfer.file.share.manager.ConnectionStateManagerEntryPoint
import dagger.hilt.android.EntryPointAccessors

/**
 * Hands the singleton ConnectionStateManager to code that only has a Context.
 */
object ConnectionStateManagerProviderEntryPoint {
    fun getConnectionStateManager(context: Context): ConnectionStateManager =
        EntryPointAccessors.fromApplication(
            context.applicationContext,
            ConnectionStateManagerEntryPoint::class.java
        ).connectionStateManager
}
