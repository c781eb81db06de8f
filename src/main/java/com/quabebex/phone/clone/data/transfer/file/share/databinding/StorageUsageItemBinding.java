/*
 * Binds the views of storage_usage_item for one row. inflate builds the tree and hands it to bind,
 * which looks up each child by id and keeps them in final public fields. Any id that is not found
 * aborts the bind with a NullPointerException that names that id.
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

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.quabebex.phone.clone.data.transfer.file.share.R;

/**
 * View binding for storage_usage_item: one storage category row with icon, title, file count, size
 * and usage bar.
 */
public final class StorageUsageItemBinding implements ViewBinding {
  /**
   * getRoot returns this root, so the caller can add the row to a container.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearProgressIndicator progressStorage;

  @NonNull
  public final TextView tvDes;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView tvTitle;

  /**
   * The constructor is only reached from bind, after all five lookups have succeeded.
   */
  private StorageUsageItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivIcon,
      @NonNull LinearProgressIndicator progressStorage,
      @NonNull TextView tvDes,
      @NonNull TextView tvSize,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.progressStorage = progressStorage;
    this.tvDes = tvDes;
    this.tvSize = tvSize;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes are dropped, because there is no container to
   * build LayoutParams from.
   */
  @NonNull
  public static StorageUsageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must not be null, because addView is called on it.
   */
  @NonNull
  public static StorageUsageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding afterwards keeps the parent's LayoutParams on the root
    // without a second add.
    View root = inflater.inflate(R.layout.storage_usage_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order is ivIcon, progressStorage, tvDes, tvSize, then tvTitle; the first one missing stops
   * the lookups.
   */
  @NonNull
  public static StorageUsageItemBinding bind(@NonNull View rootView) {
    // id keeps the last id that was tried, so the error path reports exactly the one that failed.
    int id;
    missingId: {
      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.progressStorage;
      LinearProgressIndicator progressStorage = ViewBindings.findChildViewById(rootView, id);
      if (progressStorage == null) {
        break missingId;
      }

      id = R.id.tvDes;
      TextView tvDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDes == null) {
        break missingId;
      }

      id = R.id.tvSize;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new StorageUsageItemBinding((ConstraintLayout) rootView, ivIcon, progressStorage,
          tvDes, tvSize, tvTitle);
    }
    // For example, if ivIcon is found but progressStorage is not, id equals R.id.progressStorage,
    // and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
