/*
 * Builds FileTransferViewModel for Dagger by taking a FileTransferRepository and a
 * TransferWorkStateManager from two injected Providers and passing them to the view model's
 * constructor. Both providers are asked again on every get(), so whether the returned objects are
 * shared depends on the providers' scope.
 */
package com.quabebex.phone.clone.data.transfer.file.share.viewmodel;

import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferWorkStateManager;
import com.quabebex.phone.clone.data.transfer.file.share.repository.FileTransferRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FileTransferViewModel_Factory implements Factory<FileTransferViewModel> {
  private final Provider<FileTransferRepository> repositoryProvider;

  private final Provider<TransferWorkStateManager> stateManagerProvider;

  public FileTransferViewModel_Factory(Provider<FileTransferRepository> repositoryProvider,
      Provider<TransferWorkStateManager> stateManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.stateManagerProvider = stateManagerProvider;
  }

  @Override
  public FileTransferViewModel get() {
    // The repository is fetched before the state manager, and this argument order must match
    // newInstance and the constructor.
    return newInstance(repositoryProvider.get(), stateManagerProvider.get());
  }

  public static FileTransferViewModel_Factory create(
      Provider<FileTransferRepository> repositoryProvider,
      Provider<TransferWorkStateManager> stateManagerProvider) {
    return new FileTransferViewModel_Factory(repositoryProvider, stateManagerProvider);
  }

  public static FileTransferViewModel newInstance(FileTransferRepository repository,
      TransferWorkStateManager stateManager) {
    return new FileTransferViewModel(repository, stateManager);
  }
}
