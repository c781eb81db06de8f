/*
 * Builds FileTransferRepositoryImpl for Dagger from a Context obtained through an injected
 * Provider.
 */
package com.quabebex.phone.clone.data.transfer.file.share.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FileTransferRepositoryImpl_Factory implements Factory<FileTransferRepositoryImpl> {
  /**
   * Queried on every get(), so each repository receives whatever Context the provider returns at
   * that moment.
   */
  private final Provider<Context> contextProvider;

  public FileTransferRepositoryImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FileTransferRepositoryImpl get() {
    return newInstance(contextProvider.get());
  }

  public static FileTransferRepositoryImpl_Factory create(Provider<Context> contextProvider) {
    return new FileTransferRepositoryImpl_Factory(contextProvider);
  }

  /**
   * Lets callers that already hold a Context build the repository without a Provider.
   */
  public static FileTransferRepositoryImpl newInstance(Context context) {
    return new FileTransferRepositoryImpl(context);
  }
}
