/*
 * Gives typed access to the premium screen's views: three plan rows (montly, six, year), each
 * paired with a price text, plus skip and privacyPolicy. inflate creates the tree and passes it to
 * bind. bind looks up all eight children in a fixed order and either returns a binding holding
 * every one of them or throws, naming the first one not found. All fields are final and set once
 * in the private constructor, so each binding stays tied to a single view tree.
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

import com.quabebex.phone.clone.data.transfer.file.share.R;

/**
 * View binding for activity_premium: the three plan rows with their prices, the skip button and
 * the privacy policy text.
 */
public final class ActivityPremiumBinding implements ViewBinding {
  /**
   * This field is private and reached only through getRoot, which the ViewBinding interface
   * requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout montly;

  @NonNull
  public final TextView montlyPrice;

  @NonNull
  public final TextView privacyPolicy;

  @NonNull
  public final LinearLayout six;

  @NonNull
  public final TextView sixPrice;

  @NonNull
  public final ImageView skip;

  @NonNull
  public final LinearLayout year;

  @NonNull
  public final TextView yearPrice;

  private ActivityPremiumBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout montly,
      @NonNull TextView montlyPrice,
      @NonNull TextView privacyPolicy,
      @NonNull LinearLayout six,
      @NonNull TextView sixPrice,
      @NonNull ImageView skip,
      @NonNull LinearLayout year,
      @NonNull TextView yearPrice) {
    this.rootView = rootView;
    this.montly = montly;
    this.montlyPrice = montlyPrice;
    this.privacyPolicy = privacyPolicy;
    this.six = six;
    this.sixPrice = sixPrice;
    this.skip = skip;
    this.year = year;
    this.yearPrice = yearPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater cannot build layout params for the root, so the root's
    // layout_ attributes take no effect until it is added to a container with params of its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed so the root gets layout params from it. Attaching is done
    // separately so that root is the inflated view and not the parent.
    View root = inflater.inflate(R.layout.activity_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPremiumBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so a break leaves id naming exactly the view that
    // was not found.
    missingId: {
      // Lookups run in this order, so when several views are missing only the first is reported.
      // For example, if montlyPrice and yearPrice are both absent, the message names montlyPrice.
      id = R.id.montly;
      LinearLayout montly = ViewBindings.findChildViewById(rootView, id);
      if (montly == null) {
        break missingId;
      }

      id = R.id.montlyPrice;
      TextView montlyPrice = ViewBindings.findChildViewById(rootView, id);
      if (montlyPrice == null) {
        break missingId;
      }

      id = R.id.privacyPolicy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.six;
      LinearLayout six = ViewBindings.findChildViewById(rootView, id);
      if (six == null) {
        break missingId;
      }

      id = R.id.sixPrice;
      TextView sixPrice = ViewBindings.findChildViewById(rootView, id);
      if (sixPrice == null) {
        break missingId;
      }

      id = R.id.skip;
      ImageView skip = ViewBindings.findChildViewById(rootView, id);
      if (skip == null) {
        break missingId;
      }

      id = R.id.year;
      LinearLayout year = ViewBindings.findChildViewById(rootView, id);
      if (year == null) {
        break missingId;
      }

      id = R.id.yearPrice;
      TextView yearPrice = ViewBindings.findChildViewById(rootView, id);
      if (yearPrice == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so bind only accepts a tree whose top view has that
      // type.
      return new ActivityPremiumBinding((ConstraintLayout) rootView, montly, montlyPrice,
          privacyPolicy, six, sixPrice, skip, year, yearPrice);
    }
    // This line is reached only through a break. getResourceName turns the failing id into its
    // package:type/name form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
