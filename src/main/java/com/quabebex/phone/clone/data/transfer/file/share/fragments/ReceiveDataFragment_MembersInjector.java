/*
 * Fills the five manager fields of a ReceiveDataFragment through Dagger's MembersInjector
 * contract. The injector keeps one Provider per manager and calls none of them until injectMembers
 * runs. At that point it asks each provider for an instance and hands it to a static setter that
 * writes the matching field. Whether two fragments get the same manager depends on how each
 * provider is scoped. The static setters can also be called on their own to set a single field.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments;

import com.quabebex.phone.clone.data.transfer.file.share.manager.ConnectionStateManager;
import com.quabebex.phone.clone.data.transfer.file.share.manager.NearbyConnectionsManager;
import com.quabebex.phone.clone.data.transfer.file.share.manager.RoleExchangeManager;
import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferCoordinator;
import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferWorkStateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class ReceiveDataFragment_MembersInjector implements MembersInjector<ReceiveDataFragment> {
  // Providers are kept instead of instances so that each lookup is deferred until injectMembers.
  private final Provider<NearbyConnectionsManager> connectionsManagerProvider;

  private final Provider<ConnectionStateManager> connectionStateManagerProvider;

  private final Provider<TransferCoordinator> transferCoordinatorProvider;

  private final Provider<TransferWorkStateManager> transferWorkStateManagerProvider;

  private final Provider<RoleExchangeManager> roleExchangeManagerProvider;

  // Only stores the providers. Building the injector creates no managers.
  public ReceiveDataFragment_MembersInjector(
      Provider<NearbyConnectionsManager> connectionsManagerProvider,
      Provider<ConnectionStateManager> connectionStateManagerProvider,
      Provider<TransferCoordinator> transferCoordinatorProvider,
      Provider<TransferWorkStateManager> transferWorkStateManagerProvider,
      Provider<RoleExchangeManager> roleExchangeManagerProvider) {
    this.connectionsManagerProvider = connectionsManagerProvider;
    this.connectionStateManagerProvider = connectionStateManagerProvider;
    this.transferCoordinatorProvider = transferCoordinatorProvider;
    this.transferWorkStateManagerProvider = transferWorkStateManagerProvider;
    this.roleExchangeManagerProvider = roleExchangeManagerProvider;
  }

  // Static factory equivalent to the constructor. Arguments must be passed in the same order as
  // the constructor's parameters.
  public static MembersInjector<ReceiveDataFragment> create(
      Provider<NearbyConnectionsManager> connectionsManagerProvider,
      Provider<ConnectionStateManager> connectionStateManagerProvider,
      Provider<TransferCoordinator> transferCoordinatorProvider,
      Provider<TransferWorkStateManager> transferWorkStateManagerProvider,
      Provider<RoleExchangeManager> roleExchangeManagerProvider) {
    return new ReceiveDataFragment_MembersInjector(connectionsManagerProvider, connectionStateManagerProvider, transferCoordinatorProvider, transferWorkStateManagerProvider, roleExchangeManagerProvider);
  }

  @Override
  public void injectMembers(ReceiveDataFragment instance) {
    // Fields are filled in this fixed order. If a provider's get throws, the fields after it stay
    // unset and the exception reaches the caller.
    injectConnectionsManager(instance, connectionsManagerProvider.get());
    injectConnectionStateManager(instance, connectionStateManagerProvider.get());
    injectTransferCoordinator(instance, transferCoordinatorProvider.get());
    injectTransferWorkStateManager(instance, transferWorkStateManagerProvider.get());
    injectRoleExchangeManager(instance, roleExchangeManagerProvider.get());
  }

  public static void injectConnectionsManager(ReceiveDataFragment instance,
      NearbyConnectionsManager connectionsManager) {
    // Assigns the field directly, so the field must be visible from this package and cannot be
    // private.
    instance.connectionsManager = connectionsManager;
  }

  public static void injectConnectionStateManager(ReceiveDataFragment instance,
      ConnectionStateManager connectionStateManager) {
    // Overwrites any value the field already holds.
    instance.connectionStateManager = connectionStateManager;
  }

  public static void injectTransferCoordinator(ReceiveDataFragment instance,
      TransferCoordinator transferCoordinator) {
    // Overwrites any value the field already holds.
    instance.transferCoordinator = transferCoordinator;
  }

  public static void injectTransferWorkStateManager(ReceiveDataFragment instance,
      TransferWorkStateManager transferWorkStateManager) {
    // Overwrites any value the field already holds.
    instance.transferWorkStateManager = transferWorkStateManager;
  }

  public static void injectRoleExchangeManager(ReceiveDataFragment instance,
      RoleExchangeManager roleExchangeManager) {
    // Last field set by injectMembers. It is reached only if every earlier provider returned
    // without throwing.
    instance.roleExchangeManager = roleExchangeManager;
  }
}
