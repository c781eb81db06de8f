/*
 * Supplies CustomAdManager to Dagger: get() builds a new manager on every call, and create() hands
 * out one shared factory.
 */
package com.quabebex.phone.clone.data.transfer.file.share.newAds;

import dagger.internal.Factory;

public final class CustomAdManager_Factory implements Factory<CustomAdManager> {
  @Override
  public CustomAdManager get() {
    return newInstance();
  }

  public static CustomAdManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CustomAdManager newInstance() {
    return new CustomAdManager();
  }

  /**
   * Loaded on the first create() call, so the shared factory is built once, lazily.
   */
  private static final class InstanceHolder {
    private static final CustomAdManager_Factory INSTANCE = new CustomAdManager_Factory();
  }
}
