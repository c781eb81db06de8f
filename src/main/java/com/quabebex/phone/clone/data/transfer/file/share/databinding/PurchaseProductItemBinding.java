/*
 * Binds the purchase_product_item layout, whose root is a FrameLayout containing a
 * ConstraintLayout named mainLayout, and keeps typed references to nine required views: three flag
 * or selection images and five TextViews besides mainLayout. Both inflate overloads inflate
 * detached, optionally add the root to a parent, and hand it to bind. bind resolves the nine ids
 * in a fixed order and either returns a binding with every field non-null or throws with the name
 * of the first missing id.
 */
package com.quabebex.phone.clone.data.transfer.file.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabebex.phone.clone.data.transfer.file.share.R;

/**
 * View binding for purchase_product_item: one plan row with selection icon, duration, prices,
 * offer badge and the recommended and purchased flags.
 */
public final class PurchaseProductItemBinding implements ViewBinding {
  /**
   * Typed FrameLayout, unlike mainLayout, which is a ConstraintLayout under it; getRoot returns
   * this.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivPurchasedFlag;

  @NonNull
  public final ImageView ivRecommendedFlag;

  @NonNull
  public final ImageView ivSelectionIcon;

  /**
   * A ConstraintLayout nested under the FrameLayout root, not the root itself.
   */
  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final TextView packageDuration;

  @NonNull
  public final TextView packagePrice;

  @NonNull
  public final TextView tvAfterOffer;

  @NonNull
  public final TextView tvOfferBadge;

  @NonNull
  public final TextView tvOriginalPrice;

  /**
   * Private; bind is the only caller and passes nine null-checked references.
   */
  private PurchaseProductItemBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivPurchasedFlag,
      @NonNull ImageView ivRecommendedFlag,
      @NonNull ImageView ivSelectionIcon,
      @NonNull ConstraintLayout mainLayout,
      @NonNull TextView packageDuration,
      @NonNull TextView packagePrice,
      @NonNull TextView tvAfterOffer,
      @NonNull TextView tvOfferBadge,
      @NonNull TextView tvOriginalPrice) {
    this.rootView = rootView;
    this.ivPurchasedFlag = ivPurchasedFlag;
    this.ivRecommendedFlag = ivRecommendedFlag;
    this.ivSelectionIcon = ivSelectionIcon;
    this.mainLayout = mainLayout;
    this.packageDuration = packageDuration;
    this.packagePrice = packagePrice;
    this.tvAfterOffer = tvAfterOffer;
    this.tvOfferBadge = tvOfferBadge;
    this.tvOriginalPrice = tvOriginalPrice;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseProductItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchaseProductItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the FrameLayout root as the returned view; a given parent only
    // determines its layout params.
    View root = inflater.inflate(R.layout.purchase_product_item, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseProductItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is ivPurchasedFlag, ivRecommendedFlag, ivSelectionIcon, mainLayout,
    // packageDuration, packagePrice, tvAfterOffer, tvOfferBadge, tvOriginalPrice; if both
    // tvOfferBadge and tvOriginalPrice are missing, the break at tvOfferBadge means only that one
    // is reported.
    missingId: {
      id = R.id.ivPurchasedFlag;
      ImageView ivPurchasedFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivPurchasedFlag == null) {
        break missingId;
      }

      id = R.id.ivRecommendedFlag;
      ImageView ivRecommendedFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivRecommendedFlag == null) {
        break missingId;
      }

      id = R.id.ivSelectionIcon;
      ImageView ivSelectionIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectionIcon == null) {
        break missingId;
      }

      id = R.id.mainLayout;
      ConstraintLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.packageDuration;
      TextView packageDuration = ViewBindings.findChildViewById(rootView, id);
      if (packageDuration == null) {
        break missingId;
      }

      id = R.id.packagePrice;
      TextView packagePrice = ViewBindings.findChildViewById(rootView, id);
      if (packagePrice == null) {
        break missingId;
      }

      id = R.id.tvAfterOffer;
      TextView tvAfterOffer = ViewBindings.findChildViewById(rootView, id);
      if (tvAfterOffer == null) {
        break missingId;
      }

      id = R.id.tvOfferBadge;
      TextView tvOfferBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferBadge == null) {
        break missingId;
      }

      id = R.id.tvOriginalPrice;
      TextView tvOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalPrice == null) {
        break missingId;
      }

      // Reached only after all nine views are found; the cast throws ClassCastException if the
      // root is not a FrameLayout.
      return new PurchaseProductItemBinding((FrameLayout) rootView, ivPurchasedFlag,
          ivRecommendedFlag, ivSelectionIcon, mainLayout, packageDuration, packagePrice, tvAfterOffer,
          tvOfferBadge, tvOriginalPrice);
    }
    // The missing id becomes a resource name such as package:id/packagePrice for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
