/*
 * Holds typed references to the views of the fragment_data_types_selection layout so callers can
 * reach them without repeated lookups. The inflate overloads build the view tree from that layout
 * and pass its root to bind. bind looks up each required child by id and throws a
 * NullPointerException naming the first one that is absent. When all are present, bind hands every
 * view to the private constructor. The root must be a ConstraintLayout; it is both the value
 * returned by getRoot and the public field main.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.quabebex.phone.clone.data.transfer.file.share.R;

public final class FragmentDataTypesSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TemplateView adNative;

  @NonNull
  public final ImageView back;

  @NonNull
  public final MaterialCheckBox cbSelect;

  @NonNull
  public final ConstraintLayout constraintLayoutToolbar;

  /**
   * Not looked up by id: bind assigns the root view itself to this field.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView nativeAdLoader;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialButton sendDataButton;

  @NonNull
  public final TextView textView19;

  @NonNull
  public final TextView tvSelectAll;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private FragmentDataTypesSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TemplateView adNative, @NonNull ImageView back, @NonNull MaterialCheckBox cbSelect,
      @NonNull ConstraintLayout constraintLayoutToolbar, @NonNull ConstraintLayout main,
      @NonNull TextView nativeAdLoader, @NonNull ProgressBar pbLoading,
      @NonNull RecyclerView recyclerView, @NonNull MaterialButton sendDataButton,
      @NonNull TextView textView19, @NonNull TextView tvSelectAll) {
    this.rootView = rootView;
    this.adNative = adNative;
    this.back = back;
    this.cbSelect = cbSelect;
    this.constraintLayoutToolbar = constraintLayoutToolbar;
    this.main = main;
    this.nativeAdLoader = nativeAdLoader;
    this.pbLoading = pbLoading;
    this.recyclerView = recyclerView;
    this.sendDataButton = sendDataButton;
    this.textView19 = textView19;
    this.tvSelectAll = tvSelectAll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDataTypesSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDataTypesSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so parent only supplies layout parameters here.
    // Attaching is done by addView below, and parent must then be non-null or that call fails.
    View root = inflater.inflate(R.layout.fragment_data_types_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the freshly inflated root whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static FragmentDataTypesSelectionBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are absent the exception names
      // whichever comes first here; for example, adNative is reported before back.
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

      id = R.id.cbSelect;
      MaterialCheckBox cbSelect = ViewBindings.findChildViewById(rootView, id);
      if (cbSelect == null) {
        break missingId;
      }

      id = R.id.constraintLayoutToolbar;
      ConstraintLayout constraintLayoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutToolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout; no id
      // lookup is made for it, so it can never take the missing-view path.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.nativeAdLoader;
      TextView nativeAdLoader = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdLoader == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.sendDataButton;
      MaterialButton sendDataButton = ViewBindings.findChildViewById(rootView, id);
      if (sendDataButton == null) {
        break missingId;
      }

      id = R.id.textView19;
      TextView textView19 = ViewBindings.findChildViewById(rootView, id);
      if (textView19 == null) {
        break missingId;
      }

      id = R.id.tvSelectAll;
      TextView tvSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAll == null) {
        break missingId;
      }

      // The root is cast a second time for rootView, so rootView and main end up referring to one
      // object.
      return new FragmentDataTypesSelectionBinding((ConstraintLayout) rootView, adNative, back,
          cbSelect, constraintLayoutToolbar, main, nativeAdLoader, pbLoading, recyclerView,
          sendDataButton, textView19, tvSelectAll);
    }
    // Reached only through a break out of the missingId block, since a run with every view present
    // returns inside it. getResourceName turns the int id into its package:type/entry form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
