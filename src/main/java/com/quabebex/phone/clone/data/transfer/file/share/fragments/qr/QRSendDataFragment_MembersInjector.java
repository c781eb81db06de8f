/*
 * Fills the five manager fields of a QRSendDataFragment using Dagger's MembersInjector contract.
 * create bundles five providers into an injector. injectMembers asks each provider for one value
 * and passes it to the matching static setter. That setter assigns the fragment's field directly,
 * which requires those fields to be visible from this package. All five must be set before the
 * fragment relies on them.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr;

import com.quabebex.phone.clone.data.transfer.file.share.manager.ConnectionStateManager;
import com.quabebex.phone.clone.data.transfer.file.share.manager.NearbyConnectionsManager;
import com.quabebex.phone.clone.data.transfer.file.share.manager.RoleExchangeManager;
import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferCoordinator;
import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferWorkStateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QRSendDataFragment_MembersInjector implements MembersInjector<QRSendDataFragment> {
  /**
   * Holding providers rather than instances means values are fetched fresh for each injectMembers
   * call, not when this injector is constructed.
   */
  private final Provider<NearbyConnectionsManager> connectionsManagerProvider;

  private final Provider<ConnectionStateManager> connectionStateManagerProvider;

  private final Provider<RoleExchangeManager> roleExchangeManagerProvider;

  private final Provider<TransferCoordinator> transferCoordinatorProvider;

  private final Provider<TransferWorkStateManager> transferWorkStateManagerProvider;

  /**
   * Just records the five providers; none of them is queried here.
   */
  public QRSendDataFragment_MembersInjector(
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
   * A static alternative to the constructor that returns the injector under its MembersInjector
   * interface type.
   */
  public static MembersInjector<QRSendDataFragment> create(
      Provider<NearbyConnectionsManager> connectionsManagerProvider,
      Provider<ConnectionStateManager> connectionStateManagerProvider,
      Provider<RoleExchangeManager> roleExchangeManagerProvider,
      Provider<TransferCoordinator> transferCoordinatorProvider,
      Provider<TransferWorkStateManager> transferWorkStateManagerProvider) {
    return new QRSendDataFragment_MembersInjector(connectionsManagerProvider, connectionStateManagerProvider, roleExchangeManagerProvider, transferCoordinatorProvider, transferWorkStateManagerProvider);
  }

  @Override
  public void injectMembers(QRSendDataFragment instance) {
    // One get() per provider, in this fixed order; an exception from any provider stops the
    // sequence, leaving every later field unassigned.
    injectConnectionsManager(instance, connectionsManagerProvider.get());
    injectConnectionStateManager(instance, connectionStateManagerProvider.get());
    injectRoleExchangeManager(instance, roleExchangeManagerProvider.get());
    injectTransferCoordinator(instance, transferCoordinatorProvider.get());
    injectTransferWorkStateManager(instance, transferWorkStateManagerProvider.get());
  }

  /**
   * Each static setter performs one plain field assignment without validation, so passing null
   * stores null; it can be used on its own to set a single dependency.
   */
  public static void injectConnectionsManager(QRSendDataFragment instance,
      NearbyConnectionsManager connectionsManager) {
    instance.connectionsManager = connectionsManager;
  }

  public static void injectConnectionStateManager(QRSendDataFragment instance,
      ConnectionStateManager connectionStateManager) {
    instance.connectionStateManager = connectionStateManager;
  }

  public static void injectRoleExchangeManager(QRSendDataFragment instance,
      RoleExchangeManager roleExchangeManager) {
    instance.roleExchangeManager = roleExchangeManager;
  }

  public static void injectTransferCoordinator(QRSendDataFragment instance,
      TransferCoordinator transferCoordinator) {
    instance.transferCoordinator = transferCoordinator;
  }

  public static void injectTransferWorkStateManager(QRSendDataFragment instance,
      TransferWorkStateManager transferWorkStateManager) {
    instance.transferWorkStateManager = transferWorkStateManager;
  }
}
