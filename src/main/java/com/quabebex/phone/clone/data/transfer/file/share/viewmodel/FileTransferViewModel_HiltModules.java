/*
 * Registers FileTransferViewModel in Hilt's view-model map. BindsModule maps the class key to the
 * injected instance as a ViewModel, and KeyModule adds the same class key to the key set with a
 * true value.
 */
package com.quabebex.phone.clone.data.transfer.file.share.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FileTransferViewModel_HiltModules {
  /**
   * The private constructor keeps this class from being instantiated, so it only groups the two
   * modules.
   */
  private FileTransferViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(FileTransferViewModel.class)
    public abstract ViewModel binds(FileTransferViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(FileTransferViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
