/*
 * Holds the service's injection state: one lazily created component manager supplies the generated
 * component, which inject casts to the generated injector to fill the receiver's fields, once,
 * ahead of FirebaseMessagingService's own setup.
 */
package com.quabebex.phone.clone.data.transfer.file.share.utils;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of the @AndroidEntryPoint FirebaseMessageReceiver. The service component is built on
 * first use and the service is injected before its onCreate body runs.
 */
public abstract class Hilt_FirebaseMessageReceiver extends FirebaseMessagingService implements GeneratedComponentManagerHolder {
  /**
   * Volatile so the unlocked null check in componentManager sees a manager fully built by another
   * thread.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_FirebaseMessageReceiver() {
    super();
  }

  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final ServiceComponentManager componentManager() {
    // Double-checked locking: the lock is taken only while no manager exists, and the second check
    // stops two threads from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    // The flag turns every later call into a no-op, so fields are injected at most once per
    // instance.
    if (!injected) {
      injected = true;
      ((FirebaseMessageReceiver_GeneratedInjector) this.generatedComponent()).injectFirebaseMessageReceiver(UnsafeCasts.<FirebaseMessageReceiver>unsafeCast(this));
    }
  }
}
