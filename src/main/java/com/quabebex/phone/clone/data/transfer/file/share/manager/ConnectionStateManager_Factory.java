/*
 * Builds ConnectionStateManager objects for Dagger from a Context provider. Each get() asks the
 * provider for a Context and passes it to newInstance, which calls the constructor. create returns
 * a new factory on every call, and newInstance can be used directly with a Context already at
 * hand.
 */
package com.quabebex.phone.clone.data.transfer.file.share.manager;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectionStateManager_Factory implements Factory<ConnectionStateManager> {
  private final Provider<Context> contextProvider;

  public ConnectionStateManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectionStateManager get() {
    return newInstance(contextProvider.get());
  }

  public static ConnectionStateManager_Factory create(Provider<Context> contextProvider) {
    return new ConnectionStateManager_Factory(contextProvider);
  }

  public static ConnectionStateManager newInstance(Context context) {
    return new ConnectionStateManager(context);
  }
}
