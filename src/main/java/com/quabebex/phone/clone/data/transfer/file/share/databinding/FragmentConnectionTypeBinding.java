/*
 * Maps the fragment_connection_type layout onto twelve typed fields: a TemplateView from the
 * native templates library, image views, three ConstraintLayout containers and text views. Callers
 * inflate through either overload or hand an existing root to bind. bind looks up each id in a
 * fixed order and throws on the first that is absent; otherwise it builds the binding through the
 * private constructor. Since construction happens only after all twelve lookups succeed, every
 * public field holds a view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.ads.nativetemplates.TemplateView;
import com.quabebex.phone.clone.data.transfer.file.share.R;

public final class FragmentConnectionTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TemplateView adNative;

  /**
   * Declared as AppCompatImageView, unlike the plain ImageView fields, so the view with id back
   * must be that class or a subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView back;

  @NonNull
  public final ImageView ivQR;

  @NonNull
  public final ImageView ivWifi;

  @NonNull
  public final ConstraintLayout lyBar;

  @NonNull
  public final ConstraintLayout lyQR;

  @NonNull
  public final ConstraintLayout lyWifi;

  @NonNull
  public final TextView nativeAdLoader;

  @NonNull
  public final TextView tvNewPhone;

  @NonNull
  public final TextView tvOldPhone;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTop;

  private FragmentConnectionTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TemplateView adNative, @NonNull androidx.appcompat.widget.AppCompatImageView back,
      @NonNull ImageView ivQR, @NonNull ImageView ivWifi, @NonNull ConstraintLayout lyBar,
      @NonNull ConstraintLayout lyQR, @NonNull ConstraintLayout lyWifi,
      @NonNull TextView nativeAdLoader, @NonNull TextView tvNewPhone, @NonNull TextView tvOldPhone,
      @NonNull TextView tvTitle, @NonNull TextView tvTop) {
    this.rootView = rootView;
    this.adNative = adNative;
    this.back = back;
    this.ivQR = ivQR;
    this.ivWifi = ivWifi;
    this.lyBar = lyBar;
    this.lyQR = lyQR;
    this.lyWifi = lyWifi;
    this.nativeAdLoader = nativeAdLoader;
    this.tvNewPhone = tvNewPhone;
    this.tvOldPhone = tvOldPhone;
    this.tvTitle = tvTitle;
    this.tvTop = tvTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectionTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached and without layout params from a container,
    // leaving the caller to add getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConnectionTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the returned view is the layout root, which bind needs.
    // When attachToParent is true, the root is added separately, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_connection_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConnectionTypeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order the fields are declared and stop at the first miss. If adNative,
    // back, ivQR and ivWifi are found but lyBar is not, id is R.id.lyBar at the break and the
    // remaining seven ids are never searched.
    missingId: {
      id = R.id.adNative;
      TemplateView adNative = ViewBindings.findChildViewById(rootView, id);
      if (adNative == null) {
        break missingId;
      }

      id = R.id.back;
      androidx.appcompat.widget.AppCompatImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.ivQR;
      ImageView ivQR = ViewBindings.findChildViewById(rootView, id);
      if (ivQR == null) {
        break missingId;
      }

      id = R.id.ivWifi;
      ImageView ivWifi = ViewBindings.findChildViewById(rootView, id);
      if (ivWifi == null) {
        break missingId;
      }

      id = R.id.lyBar;
      ConstraintLayout lyBar = ViewBindings.findChildViewById(rootView, id);
      if (lyBar == null) {
        break missingId;
      }

      id = R.id.lyQR;
      ConstraintLayout lyQR = ViewBindings.findChildViewById(rootView, id);
      if (lyQR == null) {
        break missingId;
      }

      id = R.id.lyWifi;
      ConstraintLayout lyWifi = ViewBindings.findChildViewById(rootView, id);
      if (lyWifi == null) {
        break missingId;
      }

      id = R.id.nativeAdLoader;
      TextView nativeAdLoader = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdLoader == null) {
        break missingId;
      }

      id = R.id.tvNewPhone;
      TextView tvNewPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvNewPhone == null) {
        break missingId;
      }

      id = R.id.tvOldPhone;
      TextView tvOldPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvOldPhone == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTop;
      TextView tvTop = ViewBindings.findChildViewById(rootView, id);
      if (tvTop == null) {
        break missingId;
      }

      return new FragmentConnectionTypeBinding((ConstraintLayout) rootView, adNative, back, ivQR,
          ivWifi, lyBar, lyQR, lyWifi, nativeAdLoader, tvNewPhone, tvOldPhone, tvTitle, tvTop);
    }
    // id still holds the resource that failed, so getResourceName turns it into a package:id/entry
    // string for the exception message, such as one ending in id/lyBar for the case above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
