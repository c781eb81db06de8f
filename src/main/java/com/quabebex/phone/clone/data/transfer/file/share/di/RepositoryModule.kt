/*
 * Dagger module that binds FileTransferRepository to FileTransferRepositoryImpl, so anything
 * injecting the interface gets one shared instance within the singleton component.
 */
package com.quabebex.phone.clone.data.transfer.file.share.di

import com.quabebex.phone.clone.data.transfer.file.share.repository.FileTransferRepository
import com.quabebex.phone.clone.data.transfer.file.share.repository.FileTransferRepositoryImpl
import dagger.Binds
import dagger.Module
import javax.inject.Singleton

@Module
abstract class RepositoryModule {

    @Binds
    @Singleton
    abstract fun bindFileTransferRepository(
        impl: FileTransferRepositoryImpl
    ): FileTransferRepository
}
