/*
 * Supplies TransferCoordinator objects, which need no dependencies. create hands out a single
 * shared factory instance, while each get() or newInstance call builds a separate coordinator.
 */
package com.quabebex.phone.clone.data.transfer.file.share.manager;

import dagger.internal.Factory;

public final class TransferCoordinator_Factory implements Factory<TransferCoordinator> {
  @Override
  public TransferCoordinator get() {
    return newInstance();
  }

  public static TransferCoordinator_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TransferCoordinator newInstance() {
    return new TransferCoordinator();
  }

  /**
   * Loaded only when create() first runs, so the single factory is made lazily under the JVM's
   * class-initialization guarantees.
   */
  private static final class InstanceHolder {
    private static final TransferCoordinator_Factory INSTANCE = new TransferCoordinator_Factory();
  }
}
