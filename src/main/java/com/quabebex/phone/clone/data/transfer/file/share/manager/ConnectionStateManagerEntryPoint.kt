package com.quabebex.phone.clone.data.transfer.file.share.manager

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Lets classes that Hilt does not build (workers, objects) reach the app-wide ConnectionStateManager.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface ConnectionStateManagerEntryPoint {
    val connectionStateManager: ConnectionStateManager
}
