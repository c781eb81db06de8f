/*
 * Supplies RoleExchangeManager objects, which take no dependencies. create always returns the same
 * shared factory, yet every get() or newInstance call still constructs a new manager.
 */
package com.quabebex.phone.clone.data.transfer.file.share.manager;

import dagger.internal.Factory;

public final class RoleExchangeManager_Factory implements Factory<RoleExchangeManager> {
  @Override
  public RoleExchangeManager get() {
    return newInstance();
  }

  public static RoleExchangeManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RoleExchangeManager newInstance() {
    return new RoleExchangeManager();
  }

  /**
   * The holder class is loaded on the first create() call, giving one lazily built factory with
   * thread-safe class initialization.
   */
  private static final class InstanceHolder {
    private static final RoleExchangeManager_Factory INSTANCE = new RoleExchangeManager_Factory();
  }
}
