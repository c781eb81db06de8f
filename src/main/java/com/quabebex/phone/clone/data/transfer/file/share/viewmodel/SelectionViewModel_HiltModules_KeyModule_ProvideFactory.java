/*
 * Wraps KeyModule.provide() as a Dagger Factory<Boolean>, and every get() delegates to it, so
 * SelectionViewModel's key-set entry is always true.
 */
package com.quabebex.phone.clone.data.transfer.file.share.viewmodel;

import dagger.internal.Factory;

public final class SelectionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SelectionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SelectionViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * This holder creates the single factory instance lazily, on the first create() call.
   */
  private static final class InstanceHolder {
    private static final SelectionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SelectionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
