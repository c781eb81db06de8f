/*
 * Wraps the views of the fragment_premium layout so callers reach each one through a typed final
 * field instead of repeated id lookups. The static inflate methods build the view tree and pass
 * its root to bind. bind looks up twenty-one child views by id in a fixed order and stops at the
 * first one that is absent, throwing with that id's resource name. bind calls the private
 * constructor only when every lookup succeeds, so a built object never holds a null field. The
 * root must be a ConstraintLayout; it is kept privately and returned by getRoot.
 */
package com.quabebex.phone.clone.data.transfer.file.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.android.material.textview.MaterialTextView;
import com.quabebex.phone.clone.data.transfer.file.share.R;

public final class FragmentPremiumBinding implements ViewBinding {
  /**
   * Root of the inflated tree, held apart from the public fields and handed out only through
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up under R.id.btn_continue. Some field names differ from their ids, so match a field to
   * the layout by the id used in bind, not by the field name.
   */
  @NonNull
  public final ConstraintLayout btnContinue;

  @NonNull
  public final ConstraintLayout lyRating;

  @NonNull
  public final ConstraintLayout lyReviews;

  @NonNull
  public final ConstraintLayout lyRow;

  @NonNull
  public final LinearLayout lySecond;

  @NonNull
  public final ConstraintLayout lyTop;

  @NonNull
  public final TextView privacyPolicy;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final RecyclerView rvPlan;

  @NonNull
  public final RecyclerView rvReviews;

  @NonNull
  public final ShapeableImageView skip;

  @NonNull
  public final NestedScrollView sv;

  @NonNull
  public final TextView textViewTest;

  @NonNull
  public final TextView tvAdsFree;

  @NonNull
  public final TextView tvAllTypes;

  @NonNull
  public final MaterialTextView tvContinue;

  @NonNull
  public final TextView tvQuickFileTransfer;

  @NonNull
  public final TextView tvTopRight;

  @NonNull
  public final TextView tvUnlimited;

  @NonNull
  public final TextView tvVipSupport;

  @NonNull
  public final TextView txtCancelMsg;

  /**
   * Private, so instances come only from bind after every view has been found; it stores the
   * references as given and does no checks of its own.
   */
  private FragmentPremiumBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout btnContinue, @NonNull ConstraintLayout lyRating,
      @NonNull ConstraintLayout lyReviews, @NonNull ConstraintLayout lyRow,
      @NonNull LinearLayout lySecond, @NonNull ConstraintLayout lyTop,
      @NonNull TextView privacyPolicy, @NonNull RatingBar ratingBar, @NonNull RecyclerView rvPlan,
      @NonNull RecyclerView rvReviews, @NonNull ShapeableImageView skip, @NonNull NestedScrollView sv,
      @NonNull TextView textViewTest, @NonNull TextView tvAdsFree, @NonNull TextView tvAllTypes,
      @NonNull MaterialTextView tvContinue, @NonNull TextView tvQuickFileTransfer,
      @NonNull TextView tvTopRight, @NonNull TextView tvUnlimited, @NonNull TextView tvVipSupport,
      @NonNull TextView txtCancelMsg) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.lyRating = lyRating;
    this.lyReviews = lyReviews;
    this.lyRow = lyRow;
    this.lySecond = lySecond;
    this.lyTop = lyTop;
    this.privacyPolicy = privacyPolicy;
    this.ratingBar = ratingBar;
    this.rvPlan = rvPlan;
    this.rvReviews = rvReviews;
    this.skip = skip;
    this.sv = sv;
    this.textViewTest = textViewTest;
    this.tvAdsFree = tvAdsFree;
    this.tvAllTypes = tvAllTypes;
    this.tvContinue = tvContinue;
    this.tvQuickFileTransfer = tvQuickFileTransfer;
    this.tvTopRight = tvTopRight;
    this.tvUnlimited = tvUnlimited;
    this.tvVipSupport = tvVipSupport;
    this.txtCancelMsg = txtCancelMsg;
  }

  /**
   * Returns the same root object on every call; every public field is a descendant of it, since
   * bind searches only under this view.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the result is a detached tree whose root
   * layout params are not resolved against any container.
   */
  @NonNull
  public static FragmentPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only to supply layout params, with attach false, and is added
   * to explicitly afterward; attachToParent true with a null parent throws NullPointerException at
   * addView.
   */
  @NonNull
  public static FragmentPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_premium, parent, false);
    // Adding the view here, instead of letting the inflater attach it, keeps root as the inflated
    // layout itself, since an attaching inflate would return the parent and bind would then start
    // from the wrong view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches under rootView for each required id; a view missing from the layout makes its lookup
   * return null and ends in the exception at the bottom.
   */
  @NonNull
  public static FragmentPremiumBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id kept for the error message.
    int id;
    // Each failed lookup jumps past the return to the shared error path with id still holding the
    // id that failed. For example, if lyRating and skip are both absent, the lookup order stops at
    // lyRating and the message names it.
    missingId: {
      id = R.id.btn_continue;
      // The lookup's result type is inferred from this variable, so a view of another class under
      // this id fails here with ClassCastException, not with the missing-view message.
      ConstraintLayout btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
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

      id = R.id.lyRow;
      ConstraintLayout lyRow = ViewBindings.findChildViewById(rootView, id);
      if (lyRow == null) {
        break missingId;
      }

      id = R.id.lySecond;
      LinearLayout lySecond = ViewBindings.findChildViewById(rootView, id);
      if (lySecond == null) {
        break missingId;
      }

      id = R.id.lyTop;
      ConstraintLayout lyTop = ViewBindings.findChildViewById(rootView, id);
      if (lyTop == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.rvPlan;
      RecyclerView rvPlan = ViewBindings.findChildViewById(rootView, id);
      if (rvPlan == null) {
        break missingId;
      }

      id = R.id.rvReviews;
      RecyclerView rvReviews = ViewBindings.findChildViewById(rootView, id);
      if (rvReviews == null) {
        break missingId;
      }

      id = R.id.skip;
      ShapeableImageView skip = ViewBindings.findChildViewById(rootView, id);
      if (skip == null) {
        break missingId;
      }

      id = R.id.sv;
      NestedScrollView sv = ViewBindings.findChildViewById(rootView, id);
      if (sv == null) {
        break missingId;
      }

      id = R.id.textViewTest;
      TextView textViewTest = ViewBindings.findChildViewById(rootView, id);
      if (textViewTest == null) {
        break missingId;
      }

      id = R.id.tvAdsFree;
      TextView tvAdsFree = ViewBindings.findChildViewById(rootView, id);
      if (tvAdsFree == null) {
        break missingId;
      }

      id = R.id.tvAllTypes;
      TextView tvAllTypes = ViewBindings.findChildViewById(rootView, id);
      if (tvAllTypes == null) {
        break missingId;
      }

      id = R.id.tv_continue;
      MaterialTextView tvContinue = ViewBindings.findChildViewById(rootView, id);
      if (tvContinue == null) {
        break missingId;
      }

      id = R.id.tvQuickFileTransfer;
      TextView tvQuickFileTransfer = ViewBindings.findChildViewById(rootView, id);
      if (tvQuickFileTransfer == null) {
        break missingId;
      }

      id = R.id.tvTopRight;
      TextView tvTopRight = ViewBindings.findChildViewById(rootView, id);
      if (tvTopRight == null) {
        break missingId;
      }

      id = R.id.tvUnlimited;
      TextView tvUnlimited = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlimited == null) {
        break missingId;
      }

      id = R.id.tvVipSupport;
      TextView tvVipSupport = ViewBindings.findChildViewById(rootView, id);
      if (tvVipSupport == null) {
        break missingId;
      }

      id = R.id.txt_cancel_msg;
      TextView txtCancelMsg = ViewBindings.findChildViewById(rootView, id);
      if (txtCancelMsg == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a root of another type can pass every
      // check and still fail with ClassCastException instead of the missing-view error.
      return new FragmentPremiumBinding((ConstraintLayout) rootView, btnContinue, lyRating,
          lyReviews, lyRow, lySecond, lyTop, privacyPolicy, ratingBar, rvPlan, rvReviews, skip, sv,
          textViewTest, tvAdsFree, tvAllTypes, tvContinue, tvQuickFileTransfer, tvTopRight,
          tvUnlimited, tvVipSupport, txtCancelMsg);
    }
    // getResourceName turns the numeric id into its full package:id/entry name, such as one ending
    // id/btn_continue, so the message is readable; an id unknown to these resources would throw
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned; the caller gets either a complete object or this
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
