/*
 * Supplies SelectionViewModel to Dagger with no dependencies: every get() creates a new view
 * model, while create() returns one shared factory.
 */
package com.quabebex.phone.clone.data.transfer.file.share.viewmodel;

import dagger.internal.Factory;

public final class SelectionViewModel_Factory implements Factory<SelectionViewModel> {
  @Override
  public SelectionViewModel get() {
    return newInstance();
  }

  public static SelectionViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SelectionViewModel newInstance() {
    return new SelectionViewModel();
  }

  /**
   * Initialized on the first create() call, giving a single lazily built factory.
   */
  private static final class InstanceHolder {
    private static final SelectionViewModel_Factory INSTANCE = new SelectionViewModel_Factory();
  }
}
