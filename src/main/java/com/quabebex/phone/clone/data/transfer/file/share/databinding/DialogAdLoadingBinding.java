/*
 * Abstract data-binding holder for dialog_ad_loading, exposing its one Lottie animation view.
 * Unlike the ViewBinding classes, it extends ViewDataBinding. Its static inflate and bind methods
 * go through ViewDataBinding and DataBindingUtil, which take a layout id and a binding component
 * and return the concrete subclass. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.quabebex.phone.clone.data.transfer.file.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.quabebex.phone.clone.data.transfer.file.share.R;

/**
 * Abstract holder for the views of dialog_ad_loading. The subclass constructor supplies the field.
 */
public abstract class DialogAdLoadingBinding extends ViewDataBinding {
  /**
   * This field is set once by the subclass through the protected constructor and never changes
   * afterwards.
   */
  @NonNull
  public final LottieAnimationView piAdLoading;

  /**
   * _localFieldCount is handed to ViewDataBinding, which sizes its observable-field tracking from
   * it.
   */
  protected DialogAdLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView piAdLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.piAdLoading = piAdLoading;
  }

  @NonNull
  public static DialogAdLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The non-deprecated overload fills in the default binding component and otherwise behaves
    // like the four-argument version.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogAdLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout by id and casts the resulting binding to this type. It
    // relies on the layout being registered for data binding.
    return ViewDataBinding.<DialogAdLoadingBinding>inflateInternal(inflater, R.layout.dialog_ad_loading, root, attachToRoot, component);
  }

  @NonNull
  public static DialogAdLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogAdLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same path as above with no parent and no attaching, so the caller decides where the root
    // goes.
    return ViewDataBinding.<DialogAdLoadingBinding>inflateInternal(inflater, R.layout.dialog_ad_loading, null, false, component);
  }

  public static DialogAdLoadingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogAdLoadingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding the library produces for this layout id is a
    // DialogAdLoadingBinding.
    return (DialogAdLoadingBinding)bind(component, view, R.layout.dialog_ad_loading);
  }
}
