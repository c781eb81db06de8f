/*
 * Provides typed fields for the item_review layout: a ConstraintLayout root with an avatar
 * ImageView, a RatingBar and three TextViews. Callers get an instance from inflate, which inflates
 * the layout and then calls bind, or from bind directly on an existing root. bind resolves the
 * five children in order and stops with NullPointerException at the first missing one.
 */
package com.quabebex.phone.clone.data.transfer.file.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabebex.phone.clone.data.transfer.file.share.R;

public final class ItemReviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivReviewAvatar;

  @NonNull
  public final RatingBar ratingReview;

  @NonNull
  public final TextView tvReviewName;

  @NonNull
  public final TextView tvReviewSource;

  @NonNull
  public final TextView tvReviewText;

  private ItemReviewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivReviewAvatar,
      @NonNull RatingBar ratingReview, @NonNull TextView tvReviewName,
      @NonNull TextView tvReviewSource, @NonNull TextView tvReviewText) {
    this.rootView = rootView;
    this.ivReviewAvatar = ivReviewAvatar;
    this.ratingReview = ratingReview;
    this.tvReviewName = tvReviewName;
    this.tvReviewSource = tvReviewSource;
    this.tvReviewText = tvReviewText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout root because attachToRoot is false; a non-null parent only
    // shapes its layout params. addView then attaches it when requested, which needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.item_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReviewBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource ID.
    int id;
    missingId: {
      id = R.id.ivReviewAvatar;
      ImageView ivReviewAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivReviewAvatar == null) {
        break missingId;
      }

      id = R.id.ratingReview;
      // The generic lookup is typed by the assignment, so a view with this ID that is not a
      // RatingBar fails with ClassCastException rather than returning null.
      RatingBar ratingReview = ViewBindings.findChildViewById(rootView, id);
      if (ratingReview == null) {
        break missingId;
      }

      id = R.id.tvReviewName;
      TextView tvReviewName = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewName == null) {
        break missingId;
      }

      id = R.id.tvReviewSource;
      TextView tvReviewSource = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewSource == null) {
        break missingId;
      }

      id = R.id.tvReviewText;
      TextView tvReviewText = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewText == null) {
        break missingId;
      }

      // Reached only with all five children found; casting the root assumes the layout's top view
      // is a ConstraintLayout.
      return new ItemReviewBinding((ConstraintLayout) rootView, ivReviewAvatar, ratingReview,
          tvReviewName, tvReviewSource, tvReviewText);
    }
    // id is the ID whose lookup failed, for example the one for tvReviewSource when the three
    // before it were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
