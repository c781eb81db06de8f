/*
 * Builds NearbyConnectionsManager objects, each constructed around a ConnectionStateManager taken
 * from a provider. get() fetches that dependency and forwards it to newInstance. create wraps a
 * provider in a new factory each time it is called.
 */
package com.quabebex.phone.clone.data.transfer.file.share.manager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NearbyConnectionsManager_Factory implements Factory<NearbyConnectionsManager> {
  private final Provider<ConnectionStateManager> connectionStateManagerProvider;

  public NearbyConnectionsManager_Factory(
      Provider<ConnectionStateManager> connectionStateManagerProvider) {
    this.connectionStateManagerProvider = connectionStateManagerProvider;
  }

  @Override
  public NearbyConnectionsManager get() {
    // The ConnectionStateManager is requested on every get(), so whether managers share one
    // depends on how that provider is bound.
    return newInstance(connectionStateManagerProvider.get());
  }

  public static NearbyConnectionsManager_Factory create(
      Provider<ConnectionStateManager> connectionStateManagerProvider) {
    return new NearbyConnectionsManager_Factory(connectionStateManagerProvider);
  }

  public static NearbyConnectionsManager newInstance(
      ConnectionStateManager connectionStateManager) {
    return new NearbyConnectionsManager(connectionStateManager);
  }
}
