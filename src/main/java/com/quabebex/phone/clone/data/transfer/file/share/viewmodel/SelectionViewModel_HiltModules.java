/*
 * Adds SelectionViewModel to Hilt's view-model map. BindsModule exposes the injected
 * SelectionViewModel as a ViewModel under its class key, and KeyModule records that same key in
 * the key set with a true value.
 */
package com.quabebex.phone.clone.data.transfer.file.share.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SelectionViewModel_HiltModules {
  /**
   * This class cannot be instantiated and only groups the two modules.
   */
  private SelectionViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(SelectionViewModel.class)
    public abstract ViewModel binds(SelectionViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(SelectionViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
