/*
 * Binds the item_plan_modern layout, a MaterialCardView root, to twelve public view fields:
 * TextViews, an ImageView, two LinearLayouts and the card itself. inflate creates the layout and
 * delegates to bind. bind takes cardLayout from the root and looks up the other eleven children by
 * ID in a fixed order, throwing NullPointerException naming the first one absent, so an instance
 * exists only when all are present.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.quabebex.phone.clone.data.transfer.file.share.R;

/**
 * rootView and cardLayout refer to the same MaterialCardView, so changing one changes the other.
 */
public final class ItemPlanModernBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Same object as getRoot(); it is not looked up among the children.
   */
  @NonNull
  public final MaterialCardView cardLayout;

  @NonNull
  public final TextView ivPurchasedFlag;

  @NonNull
  public final ImageView ivSelection;

  @NonNull
  public final LinearLayout lyInfo;

  @NonNull
  public final LinearLayout lyPrice;

  @NonNull
  public final TextView tvAfterOffer;

  @NonNull
  public final TextView tvBadge;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvOfferBadge;

  @NonNull
  public final TextView tvOriginalPrice;

  @NonNull
  public final TextView tvPrice;

  private ItemPlanModernBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardLayout, @NonNull TextView ivPurchasedFlag,
      @NonNull ImageView ivSelection, @NonNull LinearLayout lyInfo, @NonNull LinearLayout lyPrice,
      @NonNull TextView tvAfterOffer, @NonNull TextView tvBadge, @NonNull TextView tvDescription,
      @NonNull TextView tvDuration, @NonNull TextView tvOfferBadge, @NonNull TextView tvOriginalPrice,
      @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.cardLayout = cardLayout;
    this.ivPurchasedFlag = ivPurchasedFlag;
    this.ivSelection = ivSelection;
    this.lyInfo = lyInfo;
    this.lyPrice = lyPrice;
    this.tvAfterOffer = tvAfterOffer;
    this.tvBadge = tvBadge;
    this.tvDescription = tvDescription;
    this.tvDuration = tvDuration;
    this.tvOfferBadge = tvOfferBadge;
    this.tvOriginalPrice = tvOriginalPrice;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlanModernBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlanModernBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the card itself; when attachToParent is true,
    // parent must be non-null for the addView call that follows.
    View root = inflater.inflate(R.layout.item_plan_modern, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlanModernBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource ID.
    MaterialCardView cardLayout = (MaterialCardView) rootView;

    // The cast above runs before any lookup, so a root that is not a MaterialCardView fails with
    // ClassCastException even when every child exists.
    int id;
    missingId: {
      id = R.id.ivPurchasedFlag;
      // Lookups search rootView's descendants only, which is why cardLayout, the root itself, is
      // not among them.
      TextView ivPurchasedFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivPurchasedFlag == null) {
        break missingId;
      }

      id = R.id.ivSelection;
      ImageView ivSelection = ViewBindings.findChildViewById(rootView, id);
      if (ivSelection == null) {
        break missingId;
      }

      id = R.id.lyInfo;
      LinearLayout lyInfo = ViewBindings.findChildViewById(rootView, id);
      if (lyInfo == null) {
        break missingId;
      }

      id = R.id.lyPrice;
      LinearLayout lyPrice = ViewBindings.findChildViewById(rootView, id);
      if (lyPrice == null) {
        break missingId;
      }

      id = R.id.tvAfterOffer;
      TextView tvAfterOffer = ViewBindings.findChildViewById(rootView, id);
      if (tvAfterOffer == null) {
        break missingId;
      }

      id = R.id.tvBadge;
      TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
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

      // tvPrice is the last of eleven lookups; reaching the return below means every child ID
      // resolved.
      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as cardLayout; this second cast cannot fail
      // because the first one already succeeded.
      return new ItemPlanModernBinding((MaterialCardView) rootView, cardLayout, ivPurchasedFlag,
          ivSelection, lyInfo, lyPrice, tvAfterOffer, tvBadge, tvDescription, tvDuration,
          tvOfferBadge, tvOriginalPrice, tvPrice);
    }
    // getResourceName turns the failed ID into package:id/name form; a card lacking lyPrice but
    // not lyInfo yields a message ending in id/lyPrice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
