/*
 * Wraps activity_histroy so callers get the back button, the list and the empty-state view as
 * typed fields. Both inflate overloads inflate the layout and pass its root to bind, and bind can
 * also wrap a root inflated elsewhere. bind checks the three children in order and throws a
 * NullPointerException naming the first one missing, so a returned binding holds no null view.
 */
package com.quabebex.phone.clone.data.transfer.file.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabebex.phone.clone.data.transfer.file.share.R;

/**
 * View binding for activity_histroy: back button, history list and the empty-state view.
 */
public final class ActivityHistroyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final RecyclerView itemReceivingRecyclerView;

  @NonNull
  public final LinearLayout nodataFound;

  private ActivityHistroyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView back,
      @NonNull RecyclerView itemReceivingRecyclerView,
      @NonNull LinearLayout nodataFound) {
    this.rootView = rootView;
    this.back = back;
    this.itemReceivingRecyclerView = itemReceivingRecyclerView;
    this.nodataFound = nodataFound;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHistroyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHistroyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, and attaching is done below so that bind
    // receives the layout root.
    View root = inflater.inflate(R.layout.activity_histroy, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must not be null; the single-argument inflate passes
      // false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHistroyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      // The field name itemReceivingRecyclerView comes from the id item_receiving_recyclerView. If
      // this lookup fails, id holds that id, and nodataFound is never searched.
      id = R.id.item_receiving_recyclerView;
      RecyclerView itemReceivingRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (itemReceivingRecyclerView == null) {
        break missingId;
      }

      id = R.id.nodataFound;
      LinearLayout nodataFound = ViewBindings.findChildViewById(rootView, id);
      if (nodataFound == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, and any other type throws ClassCastException here.
      return new ActivityHistroyBinding((ConstraintLayout) rootView, back,
          itemReceivingRecyclerView, nodataFound);
    }
    // Reached only after a break, this line resolves the stored id to its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
