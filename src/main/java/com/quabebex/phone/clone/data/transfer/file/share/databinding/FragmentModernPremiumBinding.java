/*
 * Binds the fragment_modern_premium layout, a tree with seventeen required children including two
 * RecyclerViews, a GridLayout, a RatingBar, a NestedScrollView and a ShapeableImageView. Callers
 * obtain an instance through inflate or bind. inflate builds the tree from the layout resource and
 * passes its root to bind. bind walks the ids in declaration order, storing each into a shared id
 * variable before the lookup, so the first absent view ends the labeled block with its id intact
 * for the error message. When every lookup succeeds, the root is cast to ConstraintLayout and all
 * views are handed to the private constructor.
 */
package com.quabebex.phone.clone.data.transfer.file.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.quabebex.phone.clone.data.transfer.file.share.R;

public final class FragmentModernPremiumBinding implements ViewBinding {
  /**
   * The tree's top view, handed back by getRoot; the public fields are all descendants found under
   * it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Held as a ConstraintLayout, not a Button, so only View and ViewGroup methods apply to it.
   */
  @NonNull
  public final ConstraintLayout btnContinue;

  @NonNull
  public final GridLayout gridFeatures;

  @NonNull
  public final ConstraintLayout lyHeader;

  @NonNull
  public final ConstraintLayout lyRating;

  @NonNull
  public final ConstraintLayout lyReviews;

  @NonNull
  public final LinearLayout lyTrust;

  @NonNull
  public final RatingBar ratingBar;

  /**
   * rvPlans and rvReviews share a type, so only their distinct ids keep them apart; swapping the
   * two ids in bind would silently cross them.
   */
  @NonNull
  public final RecyclerView rvPlans;

  @NonNull
  public final RecyclerView rvReviews;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Typed as the Material ShapeableImageView, so the layout must declare that class or a subclass
   * for this id.
   */
  @NonNull
  public final ShapeableImageView skip;

  @NonNull
  public final TextView tvContinue;

  @NonNull
  public final TextView tvFooter;

  @NonNull
  public final TextView tvPremiumTitle;

  @NonNull
  public final TextView tvReviewTitle;

  @NonNull
  public final TextView tvTopRight;

  @NonNull
  public final TextView tvTopRight1;

  private FragmentModernPremiumBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout btnContinue, @NonNull GridLayout gridFeatures,
      @NonNull ConstraintLayout lyHeader, @NonNull ConstraintLayout lyRating,
      @NonNull ConstraintLayout lyReviews, @NonNull LinearLayout lyTrust,
      @NonNull RatingBar ratingBar, @NonNull RecyclerView rvPlans, @NonNull RecyclerView rvReviews,
      @NonNull NestedScrollView scrollView, @NonNull ShapeableImageView skip,
      @NonNull TextView tvContinue, @NonNull TextView tvFooter, @NonNull TextView tvPremiumTitle,
      @NonNull TextView tvReviewTitle, @NonNull TextView tvTopRight, @NonNull TextView tvTopRight1) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.gridFeatures = gridFeatures;
    this.lyHeader = lyHeader;
    this.lyRating = lyRating;
    this.lyReviews = lyReviews;
    this.lyTrust = lyTrust;
    this.ratingBar = ratingBar;
    this.rvPlans = rvPlans;
    this.rvReviews = rvReviews;
    this.scrollView = scrollView;
    this.skip = skip;
    this.tvContinue = tvContinue;
    this.tvFooter = tvFooter;
    this.tvPremiumTitle = tvPremiumTitle;
    this.tvReviewTitle = tvReviewTitle;
    this.tvTopRight = tvTopRight;
    this.tvTopRight1 = tvTopRight1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModernPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root's layout params from the XML are not resolved
    // against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModernPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches through the inflater; addView below does that when asked. A true
    // attachToParent with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_modern_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModernPremiumBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id for the error below.
    int id;
    // With seventeen lookups, only the first absent view is reported. For example, if rvPlans and
    // tvFooter are both missing, the error names rvPlans because it is checked earlier.
    missingId: {
      id = R.id.btnContinue;
      // The generic lookup is cast on assignment, so a view with this id but another type throws
      // ClassCastException rather than reaching the missing-id path.
      ConstraintLayout btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.gridFeatures;
      GridLayout gridFeatures = ViewBindings.findChildViewById(rootView, id);
      if (gridFeatures == null) {
        break missingId;
      }

      id = R.id.lyHeader;
      ConstraintLayout lyHeader = ViewBindings.findChildViewById(rootView, id);
      if (lyHeader == null) {
        break missingId;
      }

      id = R.id.lyRating;
      ConstraintLayout lyRating = ViewBindings.findChildViewById(rootView, id);
      if (lyRating == null) {
        break missingId;
      }

      id = R.id.lyReviews;
      ConstraintLayout lyReviews = ViewBindings.findChildViewById(rootView, id);
      if (lyReviews == null) {
        break missingId;
      }

      id = R.id.lyTrust;
      LinearLayout lyTrust = ViewBindings.findChildViewById(rootView, id);
      if (lyTrust == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.rvPlans;
      RecyclerView rvPlans = ViewBindings.findChildViewById(rootView, id);
      if (rvPlans == null) {
        break missingId;
      }

      id = R.id.rvReviews;
      RecyclerView rvReviews = ViewBindings.findChildViewById(rootView, id);
      if (rvReviews == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.skip;
      ShapeableImageView skip = ViewBindings.findChildViewById(rootView, id);
      if (skip == null) {
        break missingId;
      }

      id = R.id.tvContinue;
      TextView tvContinue = ViewBindings.findChildViewById(rootView, id);
      if (tvContinue == null) {
        break missingId;
      }

      id = R.id.tvFooter;
      TextView tvFooter = ViewBindings.findChildViewById(rootView, id);
      if (tvFooter == null) {
        break missingId;
      }

      id = R.id.tvPremiumTitle;
      TextView tvPremiumTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPremiumTitle == null) {
        break missingId;
      }

      id = R.id.tvReviewTitle;
      TextView tvReviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewTitle == null) {
        break missingId;
      }

      id = R.id.tvTopRight;
      TextView tvTopRight = ViewBindings.findChildViewById(rootView, id);
      if (tvTopRight == null) {
        break missingId;
      }

      id = R.id.tvTopRight1;
      TextView tvTopRight1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTopRight1 == null) {
        break missingId;
      }

      // Runs only after all seventeen lookups are non-null. Argument order must match the
      // constructor's parameter list, since several adjacent parameters share a type and a swap
      // would still compile.
      return new FragmentModernPremiumBinding((ConstraintLayout) rootView, btnContinue, gridFeatures,
          lyHeader, lyRating, lyReviews, lyTrust, ratingBar, rvPlans, rvReviews, scrollView, skip,
          tvContinue, tvFooter, tvPremiumTitle, tvReviewTitle, tvTopRight, tvTopRight1);
    }
    // Builds the message from the id left by the failed step, giving the full package:type/entry
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
