/*
 * Adds MediaViewModel to Hilt's view-model map. BindsModule exposes the injected MediaViewModel as
 * a ViewModel under its class key, and KeyModule puts that same key into the key set with a true
 * value.
 */
package com.quabebex.phone.clone.data.transfer.file.share.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MediaViewModel_HiltModules {
  /**
   * This class cannot be instantiated and serves only as a container for the two modules.
   */
  private MediaViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(MediaViewModel.class)
    public abstract ViewModel binds(MediaViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(MediaViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
