/*
 * Exposes KeyModule.provide() as a Dagger Factory<Boolean> and delegates each get() to it, so the
 * key-set entry for FileTransferViewModel is always true.
 */
package com.quabebex.phone.clone.data.transfer.file.share.viewmodel;

import dagger.internal.Factory;

public final class FileTransferViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static FileTransferViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FileTransferViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * This lazy holder keeps one factory instance, which is created when create() is first called.
   */
  private static final class InstanceHolder {
    private static final FileTransferViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FileTransferViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
