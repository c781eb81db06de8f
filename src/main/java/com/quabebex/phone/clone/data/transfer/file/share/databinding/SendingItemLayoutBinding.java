/*
 * Binds the views of sending_item_layout for one row. Either inflate builds the view tree and
 * passes it to bind, or a caller passes an existing root straight to bind. bind finds each child
 * by id and stores them in one holder with final fields, and it fails on the first id it cannot
 * find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabebex.phone.clone.data.transfer.file.share.R;

/**
 * View binding for sending_item_layout: one transfer row with icon, name, progress bar,
 * percentage, size and done mark.
 */
public final class SendingItemLayoutBinding implements ViewBinding {
  /**
   * The inflated root is returned by getRoot, so the caller can place the whole row in a parent.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView img;

  @NonNull
  public final ImageView ivTick;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView percentage;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView size;

  /**
   * The constructor is private, so the only way in is through bind, which has already checked that
   * every view was found.
   */
  private SendingItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView img,
      @NonNull ImageView ivTick,
      @NonNull TextView name,
      @NonNull TextView percentage,
      @NonNull ProgressBar progress,
      @NonNull TextView size) {
    this.rootView = rootView;
    this.img = img;
    this.ivTick = ivTick;
    this.name = name;
    this.percentage = percentage;
    this.progress = progress;
    this.size = size;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given here, so the root's layout_ attributes from the XML are not turned into
   * LayoutParams.
   */
  @NonNull
  public static SendingItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must not be null when attachToParent is true, because it is then used for addView.
   */
  @NonNull
  public static SendingItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops inflate from adding the view itself, while parent is still used to build
    // the root's LayoutParams; the add, when asked for, happens next.
    View root = inflater.inflate(R.layout.sending_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in a fixed order, and rootView must be a ConstraintLayout, or the cast before
   * the return throws ClassCastException.
   */
  @NonNull
  public static SendingItemLayoutBinding bind(@NonNull View rootView) {
    // id holds the id being looked up, so after a break it still names the view that was missing.
    int id;
    // A break leaves this block and skips the return, falling to the error path; if every lookup
    // succeeds, the method returns from inside the block.
    missingId: {
      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.ivTick;
      ImageView ivTick = ViewBindings.findChildViewById(rootView, id);
      if (ivTick == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.percentage;
      TextView percentage = ViewBindings.findChildViewById(rootView, id);
      if (percentage == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.size;
      TextView size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
        break missingId;
      }

      return new SendingItemLayoutBinding((ConstraintLayout) rootView, img, ivTick, name,
          percentage, progress, size);
    }
    // For example, if img and ivTick are found but name is not, id still holds R.id.name, and the
    // message ends with the full resource name of name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
