/*
 * Binds the fragment_send_data layout, keeping typed references to nine required child views that
 * include two separate RecyclerViews, a nested ConstraintLayout, a Lottie animation view and a
 * Google native ad TemplateView. Both inflate overloads inflate the layout detached and hand the
 * root to bind, which resolves the nine ids in a fixed order. bind returns a complete binding or
 * throws with the name of the first id it could not find, so code using the fields never needs
 * null checks.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.ads.nativetemplates.TemplateView;
import com.quabebex.phone.clone.data.transfer.file.share.R;

/**
 * View binding for fragment_send_data: toolbar, search animation, nearby device list, connection
 * panel, transfer list and the native ad slot.
 */
public final class FragmentSendDataBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the root to ConstraintLayout, so the layout's top element must
   * be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TemplateView adNative;

  @NonNull
  public final ImageView back;

  /**
   * A ConstraintLayout under the root, separate from rootView.
   */
  @NonNull
  public final ConstraintLayout connectionLayout;

  /**
   * Bound from R.id.item_receiving_recyclerView; distinct from recyclerView, which is bound from
   * R.id.recyclerView.
   */
  @NonNull
  public final RecyclerView itemReceivingRecyclerView;

  @NonNull
  public final LottieAnimationView lottieAnimation;

  @NonNull
  public final TextView nativeAdLoader;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textView22;

  @NonNull
  public final TextView title;

  /**
   * Private; bind is the only caller, and it passes nine references it has null-checked.
   */
  private FragmentSendDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull TemplateView adNative,
      @NonNull ImageView back,
      @NonNull ConstraintLayout connectionLayout,
      @NonNull RecyclerView itemReceivingRecyclerView,
      @NonNull LottieAnimationView lottieAnimation,
      @NonNull TextView nativeAdLoader,
      @NonNull RecyclerView recyclerView,
      @NonNull TextView textView22,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.adNative = adNative;
    this.back = back;
    this.connectionLayout = connectionLayout;
    this.itemReceivingRecyclerView = itemReceivingRecyclerView;
    this.lottieAnimation = lottieAnimation;
    this.nativeAdLoader = nativeAdLoader;
    this.recyclerView = recyclerView;
    this.textView22 = textView22;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSendDataBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so no layout params are generated for the root and it is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSendDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root, which bind needs; a non-null parent
    // still lends its layout params type.
    View root = inflater.inflate(R.layout.fragment_send_data, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSendDataBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go adNative, back, connectionLayout, item_receiving_recyclerView, lottieAnimation,
    // nativeAdLoader, recyclerView, textView22, title; if for example textView22 is absent, the
    // break happens there, id names textView22, and title is never looked up.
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

      id = R.id.connectionLayout;
      ConstraintLayout connectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectionLayout == null) {
        break missingId;
      }

      id = R.id.item_receiving_recyclerView;
      RecyclerView itemReceivingRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (itemReceivingRecyclerView == null) {
        break missingId;
      }

      id = R.id.lottieAnimation;
      LottieAnimationView lottieAnimation = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimation == null) {
        break missingId;
      }

      id = R.id.nativeAdLoader;
      TextView nativeAdLoader = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdLoader == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.textView22;
      TextView textView22 = ViewBindings.findChildViewById(rootView, id);
      if (textView22 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned views; a root of another type throws
      // ClassCastException here.
      return new FragmentSendDataBinding((ConstraintLayout) rootView, adNative, back,
          connectionLayout, itemReceivingRecyclerView, lottieAnimation, nativeAdLoader, recyclerView,
          textView22, title);
    }
    // The resource name of the missing id, e.g. package:id/title, becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
