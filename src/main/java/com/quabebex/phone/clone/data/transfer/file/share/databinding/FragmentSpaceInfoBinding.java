/*
 * Binds the fragment_space_info layout to typed references for five required views: a Google
 * native ad TemplateView, a back image, a loader text, a framework ProgressBar and a RecyclerView.
 * Both inflate overloads pass the inflated root to bind, which returns a binding only when every
 * id is found and otherwise throws naming the first missing one.
 */
package com.quabebex.phone.clone.data.transfer.file.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.ads.nativetemplates.TemplateView;
import com.quabebex.phone.clone.data.transfer.file.share.R;

/**
 * View binding for fragment_space_info: back button, storage usage list with its progress view and
 * the native ad slot.
 */
public final class FragmentSpaceInfoBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the root to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TemplateView adNative;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView nativeAdLoader;

  @NonNull
  public final ProgressBar progressStorage;

  @NonNull
  public final RecyclerView rvUsage;

  /**
   * Private so that only bind, after its null checks, can build a binding.
   */
  private FragmentSpaceInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TemplateView adNative,
      @NonNull ImageView back,
      @NonNull TextView nativeAdLoader,
      @NonNull ProgressBar progressStorage,
      @NonNull RecyclerView rvUsage) {
    this.rootView = rootView;
    this.adNative = adNative;
    this.back = back;
    this.nativeAdLoader = nativeAdLoader;
    this.progressStorage = progressStorage;
    this.rvUsage = rvUsage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpaceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpaceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned view is the layout root; attaching is a separate addView
    // step.
    View root = inflater.inflate(R.layout.fragment_space_info, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpaceInfoBinding bind(@NonNull View rootView) {
    int id;
    // Checks adNative, back, nativeAdLoader, progressStorage, rvUsage in that order; the first
    // null breaks out with id still set to that view's id.
    missingId: {
      id = R.id.adNative;
      TemplateView adNative = ViewBindings.findChildViewById(rootView, id);
      if (adNative == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.nativeAdLoader;
      TextView nativeAdLoader = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdLoader == null) {
        break missingId;
      }

      id = R.id.progressStorage;
      ProgressBar progressStorage = ViewBindings.findChildViewById(rootView, id);
      if (progressStorage == null) {
        break missingId;
      }

      id = R.id.rvUsage;
      RecyclerView rvUsage = ViewBindings.findChildViewById(rootView, id);
      if (rvUsage == null) {
        break missingId;
      }

      // Only reached with all five views present; a root that is not a ConstraintLayout throws
      // ClassCastException.
      return new FragmentSpaceInfoBinding((ConstraintLayout) rootView, adNative, back,
          nativeAdLoader, progressStorage, rvUsage);
    }
    // Reports the missing view by resource name, for example package:id/rvUsage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
