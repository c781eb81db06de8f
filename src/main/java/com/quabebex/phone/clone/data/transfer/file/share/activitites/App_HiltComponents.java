/*
 * Declares the dependency-injection component tree for App as nested Dagger components and
 * modules. SingletonC is the root, and each builder module listed in a component's modules names
 * one child, giving SingletonC over ServiceC and ActivityRetainedC, ActivityRetainedC over
 * ViewModelC and ActivityC, ActivityC over ViewC and FragmentC, and FragmentC over
 * ViewWithFragmentC. A child sees every binding of its ancestors, and a scope annotation ties
 * cached instances to one component instance. The @Binds methods expose each child's Builder under
 * the matching Hilt builder interface, which entry points on the parents hand to Hilt's component
 * managers.
 */
package com.quabebex.phone.clone.data.transfer.file.share.activitites;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import com.quabebex.phone.clone.data.transfer.file.share.di.RepositoryModule;
import com.quabebex.phone.clone.data.transfer.file.share.fragments.ContentBrowserFragment_GeneratedInjector;
import com.quabebex.phone.clone.data.transfer.file.share.fragments.DashboardFragment_GeneratedInjector;
import com.quabebex.phone.clone.data.transfer.file.share.fragments.DataTypesSelectionFragment_GeneratedInjector;
import com.quabebex.phone.clone.data.transfer.file.share.fragments.ExitDialogFragment_GeneratedInjector;
import com.quabebex.phone.clone.data.transfer.file.share.fragments.FAQFragment_GeneratedInjector;
import com.quabebex.phone.clone.data.transfer.file.share.fragments.FeedbackFragment_GeneratedInjector;
import com.quabebex.phone.clone.data.transfer.file.share.fragments.FileAppsFragment_GeneratedInjector;
import com.quabebex.phone.clone.data.transfer.file.share.fragments.FileAudioFragment_GeneratedInjector;
import com.quabebex.phone.clone.data.transfer.file.share.fragments.FileContactsFragment_GeneratedInjector;
import com.quabebex.phone.clone.data.transfer.file.share.fragments.FileDocsFragment_GeneratedInjector;
import com.quabebex.phone.clone.data.transfer.file.share.fragments.FilePhotosFragment_GeneratedInjector;
import com.quabebex.phone.clone.data.transfer.file.share.fragments.FileVideoFragment_GeneratedInjector;
import com.quabebex.phone.clone.data.transfer.file.share.fragments.HowToUseFragment_GeneratedInjector;
import com.quabebex.phone.clone.data.transfer.file.share.fragments.IntroFragment_GeneratedInjector;
import com.quabebex.phone.clone.data.transfer.file.share.fragments.LanguageSelectionFragment_GeneratedInjector;
import com.quabebex.phone.clone.data.transfer.file.share.fragments.MainFragment_GeneratedInjector;
import com.quabebex.phone.clone.data.transfer.file.share.fragments.ModernPremiumFragment_GeneratedInjector;
import com.quabebex.phone.clone.data.transfer.file.share.fragments.PhoneCloneDashboardFragment_GeneratedInjector;
import com.quabebex.phone.clone.data.transfer.file.share.fragments.PremiumFragment_GeneratedInjector;
import com.quabebex.phone.clone.data.transfer.file.share.fragments.ReceiveDataFragment_GeneratedInjector;
import com.quabebex.phone.clone.data.transfer.file.share.fragments.SendDataFragment_GeneratedInjector;
import com.quabebex.phone.clone.data.transfer.file.share.fragments.ShareFragment_GeneratedInjector;
import com.quabebex.phone.clone.data.transfer.file.share.fragments.qr.QRReceiveDataFragment_GeneratedInjector;
import com.quabebex.phone.clone.data.transfer.file.share.fragments.qr.QRSendDataFragment_GeneratedInjector;
import com.quabebex.phone.clone.data.transfer.file.share.fragments.space_info.SpaceInfoFragment_GeneratedInjector;
import com.quabebex.phone.clone.data.transfer.file.share.manager.ConnectionStateManagerEntryPoint;
import com.quabebex.phone.clone.data.transfer.file.share.manager.NearbyConnectionsManagerEntryPoint;
import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferCoordinatorEntryPoint;
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseMessageReceiver_GeneratedInjector;
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.FileTransferViewModel_HiltModules;
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.MediaViewModel_HiltModules;
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.SelectionViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Serves only as a namespace for the nested components and modules and carries no state of its
 * own.
 */
public final class App_HiltComponents {
  /**
   * Private so the holder cannot be instantiated, since every member is nested or static.
   */
  private App_HiltComponents() {
  }

  /**
   * Child of ActivityC through ViewCBuilderModule, so a view component sees activity, retained and
   * singleton bindings but none from FragmentC.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * Empty because all builder methods come from ViewComponentBuilder, and ViewCBuilderModule
     * binds this type to that interface.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Direct child of SingletonC through ServiceCBuilderModule, so services get singleton bindings
   * plus their own, and this is the component that serves
   * FirebaseMessageReceiver_GeneratedInjector.
   */
  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements FirebaseMessageReceiver_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
      ActivityCBuilderModule.class,
      ViewModelCBuilderModule.class,
      FileTransferViewModel_HiltModules.KeyModule.class,
      HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
      HiltWrapper_SavedStateHandleModule.class,
      MediaViewModel_HiltModules.KeyModule.class,
      SelectionViewModel_HiltModules.KeyModule.class
    }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Handed to SingletonC's ActivityRetainedComponentBuilderEntryPoint through the alias in
    // ActivityRetainedCBuilderModule.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Child of ActivityRetainedC whose two builder modules make FragmentC and ViewC its children. It
   * also implements MainActivity_GeneratedInjector, so MainActivity is injected at this level.
   */
  @Subcomponent(
      modules = {
      FragmentCBuilderModule.class,
      ViewCBuilderModule.class,
      HiltWrapper_ActivityModule.class,
      HiltWrapper_DefaultViewModelFactories_ActivityModule.class
    }
  )
  @ActivityScoped
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // Obtained through ActivityComponentManager.ActivityComponentBuilderEntryPoint, which
    // ActivityRetainedC implements, so an activity component is always built from a retained one.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Serves every listed fragment injector, so each fragment can receive fragment, activity,
   * retained and singleton bindings but never ViewModelC bindings, which sit in a sibling branch
   * under ActivityRetainedC.
   */
  @Subcomponent(
      modules = {
      ViewWithFragmentCBuilderModule.class
    }
  )
  @FragmentScoped
  public abstract static class FragmentC implements ContentBrowserFragment_GeneratedInjector,
      DashboardFragment_GeneratedInjector,
      DataTypesSelectionFragment_GeneratedInjector,
      ExitDialogFragment_GeneratedInjector,
      FAQFragment_GeneratedInjector,
      FeedbackFragment_GeneratedInjector,
      FileAppsFragment_GeneratedInjector,
      FileAudioFragment_GeneratedInjector,
      FileContactsFragment_GeneratedInjector,
      FileDocsFragment_GeneratedInjector,
      FilePhotosFragment_GeneratedInjector,
      FileVideoFragment_GeneratedInjector,
      HowToUseFragment_GeneratedInjector,
      IntroFragment_GeneratedInjector,
      LanguageSelectionFragment_GeneratedInjector,
      MainFragment_GeneratedInjector,
      ModernPremiumFragment_GeneratedInjector,
      PhoneCloneDashboardFragment_GeneratedInjector,
      PremiumFragment_GeneratedInjector,
      ReceiveDataFragment_GeneratedInjector,
      SendDataFragment_GeneratedInjector,
      ShareFragment_GeneratedInjector,
      QRReceiveDataFragment_GeneratedInjector,
      QRSendDataFragment_GeneratedInjector,
      SpaceInfoFragment_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    // Built through FragmentComponentManager.FragmentComponentBuilderEntryPoint, which ActivityC
    // implements.
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Child of ActivityRetainedC and sibling of ActivityC, holding the BindsModule of each view
   * model whose KeyModule is in ActivityRetainedC. Its ViewModelFactoriesEntryPoint lets
   * HiltViewModelFactory reach those bindings.
   */
  @Subcomponent(
      modules = {
      FileTransferViewModel_HiltModules.BindsModule.class,
      HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
      MediaViewModel_HiltModules.BindsModule.class,
      SelectionViewModel_HiltModules.BindsModule.class
    }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // Aliased to ViewModelComponentBuilder in ViewModelCBuilderModule.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  @Component(
      modules = {
      ActivityRetainedCBuilderModule.class,
      ServiceCBuilderModule.class,
      ApplicationContextModule.class,
      HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
      HiltWrapper_WorkerFactoryModule.class,
      RepositoryModule.class
    }
  )
  @Singleton
  public abstract static class SingletonC implements App_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      ConnectionStateManagerEntryPoint,
      NearbyConnectionsManagerEntryPoint,
      TransferCoordinatorEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Listing ViewC in subcomponents makes it a child of whichever component installs this module,
   * which here is ActivityC.
   */
  @dagger.Module(
      subcomponents = App_HiltComponents.ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * Lets code that asks for ViewComponentBuilder get ViewC.Builder without naming the concrete
     * type.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed in FragmentC, so ViewWithFragmentC hangs under fragments rather than directly under
   * activities.
   */
  @dagger.Module(
      subcomponents = App_HiltComponents.ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * Aliases ViewWithFragmentC.Builder as ViewWithFragmentComponentBuilder.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed in SingletonC, making ServiceC a direct child of the root.
   */
  @dagger.Module(
      subcomponents = App_HiltComponents.ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Aliases ServiceC.Builder as ServiceComponentBuilder for the service entry point on
     * SingletonC.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Installed in SingletonC, and dropping it would cut ActivityRetainedC and its whole subtree off
   * from the root.
   */
  @dagger.Module(
      subcomponents = App_HiltComponents.ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Aliases ActivityRetainedC.Builder as ActivityRetainedComponentBuilder.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, placing ActivityC under the retained component.
   */
  @dagger.Module(
      subcomponents = App_HiltComponents.ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * Aliases ActivityC.Builder as ActivityComponentBuilder.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed in ActivityC, placing FragmentC under the activity component.
   */
  @dagger.Module(
      subcomponents = App_HiltComponents.FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * Aliases FragmentC.Builder as FragmentComponentBuilder.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC beside ActivityCBuilderModule, which makes ViewModelC and
   * ActivityC siblings.
   */
  @dagger.Module(
      subcomponents = App_HiltComponents.ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * Aliases ViewModelC.Builder as ViewModelComponentBuilder.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }
}
