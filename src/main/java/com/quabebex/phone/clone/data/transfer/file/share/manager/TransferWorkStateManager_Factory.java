/*
 * Builds TransferWorkStateManager objects from a Context provider. get() requests a Context on
 * each call and hands it through newInstance to the constructor. create makes a new factory every
 * time, and newInstance accepts a Context supplied directly.
 */
package com.quabebex.phone.clone.data.transfer.file.share.manager;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TransferWorkStateManager_Factory implements Factory<TransferWorkStateManager> {
  private final Provider<Context> contextProvider;

  public TransferWorkStateManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TransferWorkStateManager get() {
    return newInstance(contextProvider.get());
  }

  public static TransferWorkStateManager_Factory create(Provider<Context> contextProvider) {
    return new TransferWorkStateManager_Factory(contextProvider);
  }

  public static TransferWorkStateManager newInstance(Context context) {
    return new TransferWorkStateManager(context);
  }
}
