/*
 * Holds typed references to the nine views of the dialog_premium layout, for use with the data
 * binding library. Each reference is a final field set once by the protected constructor. The
 * public inflate and bind overloads pass DataBindingUtil's default component to the deprecated
 * overloads. Those overloads hand R.layout.dialog_premium to ViewDataBinding.inflateInternal or to
 * ViewDataBinding.bind. Callers therefore receive a DialogPremiumBinding without naming the
 * concrete class that fills these fields.
 */
package com.quabebex.phone.clone.data.transfer.file.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.quabebex.phone.clone.data.transfer.file.share.R;

/**
 * The field types here must match the casts a subclass applies to its bindings array, or building
 * the binding fails with ClassCastException.
 */
public abstract class DialogPremiumBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView clContinue;

  @NonNull
  public final MaterialCardView cvMain;

  @NonNull
  public final ImageView imgUnlock;

  @NonNull
  public final ConstraintLayout itemUnlock;

  @NonNull
  public final ShapeableImageView ivClose;

  @NonNull
  public final MaterialTextView tvContinue;

  @NonNull
  public final TextView tvPermission;

  @NonNull
  public final TextView tvPermissionTwo;

  @NonNull
  public final TextView tvUnlockBasic;

  /**
   * _localFieldCount goes straight to ViewDataBinding, and each view argument is stored unchanged
   * in the field of the same name.
   */
  protected DialogPremiumBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView clContinue, MaterialCardView cvMain, ImageView imgUnlock,
      ConstraintLayout itemUnlock, ShapeableImageView ivClose, MaterialTextView tvContinue,
      TextView tvPermission, TextView tvPermissionTwo, TextView tvUnlockBasic) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clContinue = clContinue;
    this.cvMain = cvMain;
    this.imgUnlock = imgUnlock;
    this.itemUnlock = itemUnlock;
    this.ivClose = ivClose;
    this.tvContinue = tvContinue;
    this.tvPermission = tvPermission;
    this.tvPermissionTwo = tvPermissionTwo;
    this.tvUnlockBasic = tvUnlockBasic;
  }

  @NonNull
  public static DialogPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot passes through unchanged: when it is true and root is non-null, the inflated
    // layout is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both inflate paths end in this overload or the component-taking one below, and each reads
    // layout R.layout.dialog_premium.
    return ViewDataBinding.<DialogPremiumBinding>inflateInternal(inflater, R.layout.dialog_premium, root, attachToRoot, component);
  }

  @NonNull
  public static DialogPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the layout root's layout params are not resolved against a
    // container, and nothing is attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Because of the null root and the false attach flag, the caller must add the returned
    // binding's root view to a window or container itself.
    return ViewDataBinding.<DialogPremiumBinding>inflateInternal(inflater, R.layout.dialog_premium, null, false, component);
  }

  /**
   * The view must be the root of an inflated dialog_premium layout, because the overload below
   * binds it as that layout.
   */
  public static DialogPremiumBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogPremiumBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that the binding found for R.layout.dialog_premium is a
    // DialogPremiumBinding.
    return (DialogPremiumBinding)bind(component, view, R.layout.dialog_premium);
  }
}
