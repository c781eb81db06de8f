/*
 * Holds typed references to the views of the fragment_qr_receive_data layout, built by inflate or
 * bind and then read through its final fields. inflate builds the tree and passes its root to
 * bind. bind finds seven child views by id in order, throws naming the first absent id, and
 * otherwise calls the private constructor. The main field is the root itself, so main and getRoot
 * return the same object.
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

public final class FragmentQrReceiveDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TemplateView adNative;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ConstraintLayout constraintLayout3;

  @NonNull
  public final RecyclerView itemReceivingRecyclerView;

  /**
   * Same object as rootView; it is taken from the root and never looked up by id.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView nativeAdLoader;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvWaitingForFiles;

  /**
   * Private, so the only route to an instance is bind, which guarantees every argument is
   * non-null.
   */
  private FragmentQrReceiveDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull TemplateView adNative, @NonNull ImageView back,
      @NonNull ConstraintLayout constraintLayout3, @NonNull RecyclerView itemReceivingRecyclerView,
      @NonNull ConstraintLayout main, @NonNull TextView nativeAdLoader, @NonNull TextView title,
      @NonNull TextView tvWaitingForFiles) {
    this.rootView = rootView;
    this.adNative = adNative;
    this.back = back;
    this.constraintLayout3 = constraintLayout3;
    this.itemReceivingRecyclerView = itemReceivingRecyclerView;
    this.main = main;
    this.nativeAdLoader = nativeAdLoader;
    this.title = title;
    this.tvWaitingForFiles = tvWaitingForFiles;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQrReceiveDataBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the returned tree is detached and its root layout params are not
    // resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQrReceiveDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the layout root that bind starts from; the optional
    // add to the parent follows.
    View root = inflater.inflate(R.layout.fragment_qr_receive_data, parent, false);
    // attachToParent true needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQrReceiveDataBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id kept for the error message.
    int id;
    // A failed lookup breaks out with id naming that view, so only the first missing one is
    // reported.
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

      // The root is not among the children that the lookups search, so it is cast directly. The
      // cast runs after the first four lookups, so a root of another type fails here with
      // ClassCastException once those views are found.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.nativeAdLoader;
      TextView nativeAdLoader = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdLoader == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvWaitingForFiles;
      TextView tvWaitingForFiles = ViewBindings.findChildViewById(rootView, id);
      if (tvWaitingForFiles == null) {
        break missingId;
      }

      return new FragmentQrReceiveDataBinding((ConstraintLayout) rootView, adNative, back,
          constraintLayout3, itemReceivingRecyclerView, main, nativeAdLoader, title,
          tvWaitingForFiles);
    }
    // Reached only through a break. For example, if the five earlier lookups pass and title is
    // absent, id is R.id.title and the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
