/*
 * Holds the views of the dialog_rating layout: a ConstraintLayout root, a rate button, a close
 * icon, five star images in a LinearLayout, and three TextViews. bind looks up the eleven required
 * child views by id in a fixed order. It stops at the first one that is missing and throws an
 * exception naming that view. Otherwise it passes the root and all eleven views to the private
 * constructor. Both inflate overloads inflate the layout unattached, add it to the parent only if
 * asked, and then call bind. Every binding therefore goes through the same lookup.
 */
package com.quabebex.phone.clone.data.transfer.file.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.quabebex.phone.clone.data.transfer.file.share.R;

/**
 * Every field is final and set only by the private constructor, so instances can only come from
 * bind.
 */
public final class DialogRatingBinding implements ViewBinding {
  /**
   * This is the same view that was passed to bind, cast to ConstraintLayout, and getRoot returns
   * it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnRateUs;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivStar1;

  @NonNull
  public final ImageView ivStar2;

  @NonNull
  public final ImageView ivStar3;

  @NonNull
  public final ImageView ivStar4;

  @NonNull
  public final ImageView ivStar5;

  @NonNull
  public final LinearLayout llStars;

  @NonNull
  public final TextView tvRatingMessage1;

  @NonNull
  public final TextView tvRatingMessage2;

  @NonNull
  public final TextView tvRatingTitle;

  /**
   * Stores each argument as it is; all lookups and null checks have already run in bind.
   */
  private DialogRatingBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton btnRateUs,
      @NonNull ImageView ivClose, @NonNull ImageView ivStar1, @NonNull ImageView ivStar2,
      @NonNull ImageView ivStar3, @NonNull ImageView ivStar4, @NonNull ImageView ivStar5,
      @NonNull LinearLayout llStars, @NonNull TextView tvRatingMessage1,
      @NonNull TextView tvRatingMessage2, @NonNull TextView tvRatingTitle) {
    this.rootView = rootView;
    this.btnRateUs = btnRateUs;
    this.ivClose = ivClose;
    this.ivStar1 = ivStar1;
    this.ivStar2 = ivStar2;
    this.ivStar3 = ivStar3;
    this.ivStar4 = ivStar4;
    this.ivStar5 = ivStar5;
    this.llStars = llStars;
    this.tvRatingMessage1 = tvRatingMessage1;
    this.tvRatingMessage2 = tvRatingMessage2;
    this.tvRatingTitle = tvRatingTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRatingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not resolved against a container, and the view
    // is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attachToParent is true. With true, inflate would
    // return parent instead of the layout root, and bind needs the layout root.
    View root = inflater.inflate(R.layout.dialog_rating, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRatingBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path, with id still holding
    // the id of the missing view. Reaching the return means every lookup succeeded.
    missingId: {
      id = R.id.btnRateUs;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself. For example, if ivStar3 is absent, btnRateUs, ivClose, ivStar1 and ivStar2 are
      // found, the block exits at ivStar3, and the error names ivStar3.
      MaterialButton btnRateUs = ViewBindings.findChildViewById(rootView, id);
      if (btnRateUs == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivStar1;
      ImageView ivStar1 = ViewBindings.findChildViewById(rootView, id);
      if (ivStar1 == null) {
        break missingId;
      }

      id = R.id.ivStar2;
      ImageView ivStar2 = ViewBindings.findChildViewById(rootView, id);
      if (ivStar2 == null) {
        break missingId;
      }

      id = R.id.ivStar3;
      ImageView ivStar3 = ViewBindings.findChildViewById(rootView, id);
      if (ivStar3 == null) {
        break missingId;
      }

      id = R.id.ivStar4;
      ImageView ivStar4 = ViewBindings.findChildViewById(rootView, id);
      if (ivStar4 == null) {
        break missingId;
      }

      id = R.id.ivStar5;
      ImageView ivStar5 = ViewBindings.findChildViewById(rootView, id);
      if (ivStar5 == null) {
        break missingId;
      }

      id = R.id.llStars;
      // The stars and their LinearLayout are looked up separately, so the binding does not depend
      // on whether the stars sit inside llStars.
      LinearLayout llStars = ViewBindings.findChildViewById(rootView, id);
      if (llStars == null) {
        break missingId;
      }

      id = R.id.tvRatingMessage1;
      TextView tvRatingMessage1 = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingMessage1 == null) {
        break missingId;
      }

      id = R.id.tvRatingMessage2;
      TextView tvRatingMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingMessage2 == null) {
        break missingId;
      }

      id = R.id.tvRatingTitle;
      TextView tvRatingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a ConstraintLayout, even after
      // all eleven children were found.
      return new DialogRatingBinding((ConstraintLayout) rootView, btnRateUs, ivClose, ivStar1,
          ivStar2, ivStar3, ivStar4, ivStar5, llStars, tvRatingMessage1, tvRatingMessage2,
          tvRatingTitle);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null makes a layout that lacks a required view fail at bind
    // time, not at first use of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
