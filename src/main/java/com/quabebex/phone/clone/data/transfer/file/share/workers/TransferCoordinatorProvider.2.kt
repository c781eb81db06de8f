package com.quabebex.phone.clone.data.transfer.file.share.workers

/**
 * Fetches TransferCoordinator from the Hilt application component on each invoke, needing only a
 * Context.
 */
private class TransferCoordinatorProvider(private val context: android.content.Context) : () -> com.quabebex.phone.clone.data.transfer.file.share.manager.TransferCoordinator {
    override fun invoke(): com.quabebex.phone.clone.data.transfer.file.share.manager.TransferCoordinator {
        return dagger.hilt.android.EntryPointAccessors.fromApplication(
            context.applicationContext,
            com.quabebex.phone.clone.data.transfer.file.share.manager.TransferCoordinatorEntryPoint::class.java
        ).transferCoordinator
    }
}
