/*
 * Makes Dagger supply FileTransferRepositoryImpl wherever FileTransferRepository is requested.
 */
package com.quabebex.phone.clone.data.transfer.file.share.di

import com.quabebex.phone.clone.data.transfer.file.share.repository.FileTransferRepository
import com.quabebex.phone.clone.data.transfer.file.share.repository.FileTransferRepositoryImpl
import dagger.Binds
import dagger.Module
import javax.inject.Singleton

@Module
abstract class TransferModule {

    /**
     * The Singleton scope means every injection point in the same component shares one repository
     * instance.
     */
    @Binds
    @Singleton
    abstract fun bindFileTransferRepository(
        repositoryImpl: FileTransferRepositoryImpl
    ): FileTransferRepository
}
