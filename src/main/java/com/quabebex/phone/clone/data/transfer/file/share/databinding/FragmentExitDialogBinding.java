/*
 * Declares the view fields of the fragment_exit_dialog layout for the data binding library and
 * offers static entry points that build or attach a binding for it. The inflate overloads call
 * ViewDataBinding.inflateInternal with that layout, and bind calls ViewDataBinding.bind on an
 * existing view. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). The class is abstract; FragmentExitDialogBindingImpl
 * fills these fields by passing the views it finds up through the protected constructor.
 */
package com.quabebex.phone.clone.data.transfer.file.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.quabebex.phone.clone.data.transfer.file.share.R;

public abstract class FragmentExitDialogBinding extends ViewDataBinding {
  @NonNull
  public final TemplateView adNative;

  @NonNull
  public final MaterialCardView btnCancel;

  @NonNull
  public final MaterialCardView btnDelete;

  @NonNull
  public final TextView btnNoP;

  @NonNull
  public final TextView btnYesP;

  @NonNull
  public final MaterialCardView cvMain;

  @NonNull
  public final LinearLayout flTitle;

  @NonNull
  public final ShapeableImageView ivHide;

  @NonNull
  public final ConstraintLayout lyButtons;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvPermission;

  @NonNull
  public final TextView tvYes;

  /**
   * Parameter order must match the positional casts in FragmentExitDialogBindingImpl, because
   * several parameters share a type and a swap would still compile. _localFieldCount is the number
   * of observable fields the subclass tracks, which FragmentExitDialogBindingImpl passes as 0.
   */
  protected FragmentExitDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TemplateView adNative, MaterialCardView btnCancel, MaterialCardView btnDelete,
      TextView btnNoP, TextView btnYesP, MaterialCardView cvMain, LinearLayout flTitle,
      ShapeableImageView ivHide, ConstraintLayout lyButtons, ProgressBar progressBar,
      TextView tvCancel, TextView tvDescription, TextView tvPermission, TextView tvYes) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adNative = adNative;
    this.btnCancel = btnCancel;
    this.btnDelete = btnDelete;
    this.btnNoP = btnNoP;
    this.btnYesP = btnYesP;
    this.cvMain = cvMain;
    this.flTitle = flTitle;
    this.ivHide = ivHide;
    this.lyButtons = lyButtons;
    this.progressBar = progressBar;
    this.tvCancel = tvCancel;
    this.tvDescription = tvDescription;
    this.tvPermission = tvPermission;
    this.tvYes = tvYes;
  }

  @NonNull
  public static FragmentExitDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot is handed to the library unchanged, so any attaching happens inside
    // inflateInternal rather than through a separate addView.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentExitDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentExitDialogBinding>inflateInternal(inflater, R.layout.fragment_exit_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentExitDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentExitDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the three-argument form with a null root and attachToRoot false, but with a
    // caller-supplied component.
    return ViewDataBinding.<FragmentExitDialogBinding>inflateInternal(inflater, R.layout.fragment_exit_dialog, null, false, component);
  }

  public static FragmentExitDialogBinding bind(@NonNull View view) {
    // Uses the default component, so the result matches calling the two-argument form with
    // DataBindingUtil.getDefaultComponent().
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentExitDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind is keyed by the layout id, and its result is cast down to this class before it
    // is returned.
    return (FragmentExitDialogBinding)bind(component, view, R.layout.fragment_exit_dialog);
  }
}
