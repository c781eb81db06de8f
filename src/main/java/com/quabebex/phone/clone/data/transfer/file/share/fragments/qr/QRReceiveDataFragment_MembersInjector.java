/*
 * Fills the five manager fields of a QRReceiveDataFragment through Dagger's MembersInjector
 * contract. The static create method wraps five providers in an injector. injectMembers then pulls
 * one value from each provider and hands it to a matching static setter. Each setter writes
 * straight into the fragment's field, so those fields must stay reachable from this package.
 * Injection has to run before the fragment touches any of them.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr;

import com.quabebex.phone.clone.data.transfer.file.share.manager.ConnectionStateManager;
import com.quabebex.phone.clone.data.transfer.file.share.manager.NearbyConnectionsManager;
import com.quabebex.phone.clone.data.transfer.file.share.manager.RoleExchangeManager;
import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferCoordinator;
import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferWorkStateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QRReceiveDataFragment_MembersInjector implements MembersInjector<QRReceiveDataFragment> {
  /**
   * Providers are held instead of values, so each injectMembers call obtains its dependencies at
   * injection time rather than when this injector is built.
   */
  private final Provider<NearbyConnectionsManager> connectionsManagerProvider;

  private final Provider<ConnectionStateManager> connectionStateManagerProvider;

  private final Provider<RoleExchangeManager> roleExchangeManagerProvider;

  private final Provider<TransferCoordinator> transferCoordinatorProvider;

  private final Provider<TransferWorkStateManager> transferWorkStateManagerProvider;

  /**
   * Only stores the providers; nothing is requested from them until injectMembers runs.
   */
  public QRReceiveDataFragment_MembersInjector(
      Provider<NearbyConnectionsManager> connectionsManagerProvider,
      Provider<ConnectionStateManager> connectionStateManagerProvider,
      Provider<RoleExchangeManager> roleExchangeManagerProvider,
      Provider<TransferCoordinator> transferCoordinatorProvider,
      Provider<TransferWorkStateManager> transferWorkStateManagerProvider) {
    this.connectionsManagerProvider = connectionsManagerProvider;
    this.connectionStateManagerProvider = connectionStateManagerProvider;
    this.roleExchangeManagerProvider = roleExchangeManagerProvider;
    this.transferCoordinatorProvider = transferCoordinatorProvider;
    this.transferWorkStateManagerProvider = transferWorkStateManagerProvider;
  }

  /**
   * Does the same as the constructor, as a static entry point returning the MembersInjector
   * interface type.
   */
  public static MembersInjector<QRReceiveDataFragment> create(
      Provider<NearbyConnectionsManager> connectionsManagerProvider,
      Provider<ConnectionStateManager> connectionStateManagerProvider,
      Provider<RoleExchangeManager> roleExchangeManagerProvider,
      Provider<TransferCoordinator> transferCoordinatorProvider,
      Provider<TransferWorkStateManager> transferWorkStateManagerProvider) {
    return new QRReceiveDataFragment_MembersInjector(connectionsManagerProvider, connectionStateManagerProvider, roleExchangeManagerProvider, transferCoordinatorProvider, transferWorkStateManagerProvider);
  }

  @Override
  public void injectMembers(QRReceiveDataFragment instance) {
    // Fields are filled in this fixed order with one get() per provider; if a provider throws, the
    // fields after it are left unset and the exception reaches the caller.
    injectConnectionsManager(instance, connectionsManagerProvider.get());
    injectConnectionStateManager(instance, connectionStateManagerProvider.get());
    injectRoleExchangeManager(instance, roleExchangeManagerProvider.get());
    injectTransferCoordinator(instance, transferCoordinatorProvider.get());
    injectTransferWorkStateManager(instance, transferWorkStateManagerProvider.get());
  }

  /**
   * Each static setter assigns a single field with no checks, so a null argument leaves that field
   * null; it can also be called alone to set one dependency without building an injector.
   */
  public static void injectConnectionsManager(QRReceiveDataFragment instance,
      NearbyConnectionsManager connectionsManager) {
    instance.connectionsManager = connectionsManager;
  }

  public static void injectConnectionStateManager(QRReceiveDataFragment instance,
      ConnectionStateManager connectionStateManager) {
    instance.connectionStateManager = connectionStateManager;
  }

  public static void injectRoleExchangeManager(QRReceiveDataFragment instance,
      RoleExchangeManager roleExchangeManager) {
    instance.roleExchangeManager = roleExchangeManager;
  }

  public static void injectTransferCoordinator(QRReceiveDataFragment instance,
      TransferCoordinator transferCoordinator) {
    instance.transferCoordinator = transferCoordinator;
  }

  public static void injectTransferWorkStateManager(QRReceiveDataFragment instance,
      TransferWorkStateManager transferWorkStateManager) {
    instance.transferWorkStateManager = transferWorkStateManager;
  }
}
