/*
 * Builds TransferNotificationManager objects from a Context provider. Every get() obtains a
 * Context from the provider and passes it through newInstance to the constructor. create returns a
 * new factory each call, and newInstance lets a caller supply its own Context.
 */
package com.quabebex.phone.clone.data.transfer.file.share.manager;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TransferNotificationManager_Factory implements Factory<TransferNotificationManager> {
  private final Provider<Context> contextProvider;

  public TransferNotificationManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TransferNotificationManager get() {
    return newInstance(contextProvider.get());
  }

  public static TransferNotificationManager_Factory create(Provider<Context> contextProvider) {
    return new TransferNotificationManager_Factory(contextProvider);
  }

  public static TransferNotificationManager newInstance(Context context) {
    return new TransferNotificationManager(context);
  }
}
