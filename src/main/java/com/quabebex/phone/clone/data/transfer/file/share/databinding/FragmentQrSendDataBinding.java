/*
 * Binds the views of the fragment_qr_send_data layout to typed final fields so callers avoid
 * repeated id lookups. inflate builds the tree and hands its root to bind. bind finds nine child
 * views by id in a fixed order; if one is absent it throws naming that id, otherwise it calls the
 * private constructor with all of them. The main field and getRoot both return the root, which
 * must be a ConstraintLayout.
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

import com.google.android.ads.nativetemplates.TemplateView;
import com.quabebex.phone.clone.data.transfer.file.share.R;

public final class FragmentQrSendDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TemplateView adNative;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ConstraintLayout connectionLayout;

  @NonNull
  public final ConstraintLayout constraintLayout3;

  /**
   * Uses the id item_receiving_recyclerView, the same id name the receive layouts use, even though
   * this is the send layout.
   */
  @NonNull
  public final RecyclerView itemReceivingRecyclerView;

  /**
   * Same object as rootView; filled from the root rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView nativeAdLoader;

  @NonNull
  public final ImageView qrImageView;

  @NonNull
  public final TextView textView22;

  @NonNull
  public final TextView title;

  /**
   * Private, so every instance comes from bind with all references already checked for null.
   */
  private FragmentQrSendDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull TemplateView adNative, @NonNull ImageView back,
      @NonNull ConstraintLayout connectionLayout, @NonNull ConstraintLayout constraintLayout3,
      @NonNull RecyclerView itemReceivingRecyclerView, @NonNull ConstraintLayout main,
      @NonNull TextView nativeAdLoader, @NonNull ImageView qrImageView,
      @NonNull TextView textView22, @NonNull TextView title) {
    this.rootView = rootView;
    this.adNative = adNative;
    this.back = back;
    this.connectionLayout = connectionLayout;
    this.constraintLayout3 = constraintLayout3;
    this.itemReceivingRecyclerView = itemReceivingRecyclerView;
    this.main = main;
    this.nativeAdLoader = nativeAdLoader;
    this.qrImageView = qrImageView;
    this.textView22 = textView22;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQrSendDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attach, giving a detached tree whose root layout params are not
    // resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQrSendDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the layout's own root; with attach true it would
    // return the parent, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.fragment_qr_send_data, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQrSendDataBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id kept for the error message.
    int id;
    // Lookups run in field order and the first null breaks out with id still naming that view.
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

      id = R.id.constraintLayout3;
      ConstraintLayout constraintLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout3 == null) {
        break missingId;
      }

      id = R.id.item_receiving_recyclerView;
      RecyclerView itemReceivingRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (itemReceivingRecyclerView == null) {
        break missingId;
      }

      // The root is not searched as a child, so it is cast directly; the cast comes after five
      // lookups, so a root of another type can fail here with ClassCastException.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.nativeAdLoader;
      TextView nativeAdLoader = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdLoader == null) {
        break missingId;
      }

      id = R.id.qrImageView;
      ImageView qrImageView = ViewBindings.findChildViewById(rootView, id);
      if (qrImageView == null) {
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

      // Reached only when all nine lookups returned views, so no field of the new object is null.
      return new FragmentQrSendDataBinding((ConstraintLayout) rootView, adNative, back,
          connectionLayout, constraintLayout3, itemReceivingRecyclerView, main, nativeAdLoader,
          qrImageView, textView22, title);
    }
    // Only the first missing id is reported. For example, with qrImageView and title both absent,
    // the message names qrImageView because it is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
