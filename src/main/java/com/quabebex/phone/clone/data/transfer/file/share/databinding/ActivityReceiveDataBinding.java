/*
 * Holds typed references to the receive screen's views: back, title, note, the nested
 * connectionLayout panel and the RecyclerView for incoming items. inflate builds the tree and
 * calls bind. bind searches below the root for each of the five ids and constructs the binding
 * only when all are found; otherwise it throws a NullPointerException that names the first absent
 * view. Callers keep the returned object and read its public final fields rather than calling
 * findViewById themselves.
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

import com.quabebex.phone.clone.data.transfer.file.share.R;

/**
 * View binding for activity_receive_data: back button, title, note, connection panel and the list
 * of received items.
 */
public final class ActivityReceiveDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ConstraintLayout connectionLayout;

  @NonNull
  public final RecyclerView itemReceivingRecyclerView;

  @NonNull
  public final TextView note;

  @NonNull
  public final TextView title;

  private ActivityReceiveDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView back,
      @NonNull ConstraintLayout connectionLayout,
      @NonNull RecyclerView itemReceivingRecyclerView,
      @NonNull TextView note,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.back = back;
    this.connectionLayout = connectionLayout;
    this.itemReceivingRecyclerView = itemReceivingRecyclerView;
    this.note = note;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReceiveDataBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload inflates without a parent and without attaching, leaving the caller to place
    // the returned root, for example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReceiveDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so the inflater returns the layout root. When attaching is
    // requested, parent.addView does it afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_receive_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReceiveDataBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that returns null jumps past the constructor call to the throw below; falling
    // through the block normally cannot happen because its last statement returns.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.connectionLayout;
      // connectionLayout is a ConstraintLayout nested inside the root ConstraintLayout. The search
      // walks below the root, so the nesting depth does not matter.
      ConstraintLayout connectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectionLayout == null) {
        break missingId;
      }

      // The resource id item_receiving_recyclerView is exposed as the camel-case field
      // itemReceivingRecyclerView; layout changes must keep the underscored id.
      id = R.id.item_receiving_recyclerView;
      RecyclerView itemReceivingRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (itemReceivingRecyclerView == null) {
        break missingId;
      }

      id = R.id.note;
      TextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // This line is reached only when all five lookups succeeded, so every constructor argument
      // is non-null, which matches the @NonNull fields.
      return new ActivityReceiveDataBinding((ConstraintLayout) rootView, back, connectionLayout,
          itemReceivingRecyclerView, note, title);
    }
    // id still holds the last id assigned before the break, which is the missing view, and
    // getResourceName converts it to a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
