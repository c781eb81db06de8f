/*
 * Holds typed references to the views of the item_ad_call_tracking layout: a CardView root and
 * seven TextViews. The inflate overloads inflate that layout and hand its root to bind, which can
 * also be called on a root inflated elsewhere. bind finds each child by resource ID in a fixed
 * order and builds an instance only when all seven exist, so no public field is ever null.
 */
package com.quabebex.phone.clone.data.transfer.file.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabebex.phone.clone.data.transfer.file.share.R;

/**
 * The private constructor leaves bind as the only way to build an instance, so the fields always
 * come from a completed lookup.
 */
public final class ItemAdCallTrackingBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView tvAdType;

  @NonNull
  public final TextView tvAdUnitId;

  @NonNull
  public final TextView tvLastActivity;

  @NonNull
  public final TextView tvLoadCalls;

  @NonNull
  public final TextView tvLoadStats;

  @NonNull
  public final TextView tvShowCalls;

  @NonNull
  public final TextView tvShowStats;

  private ItemAdCallTrackingBinding(@NonNull CardView rootView, @NonNull TextView tvAdType,
      @NonNull TextView tvAdUnitId, @NonNull TextView tvLastActivity,
      @NonNull TextView tvLoadCalls, @NonNull TextView tvLoadStats, @NonNull TextView tvShowCalls,
      @NonNull TextView tvShowStats) {
    this.rootView = rootView;
    this.tvAdType = tvAdType;
    this.tvAdUnitId = tvAdUnitId;
    this.tvLastActivity = tvLastActivity;
    this.tvLoadCalls = tvLoadCalls;
    this.tvLoadStats = tvLoadStats;
    this.tvShowCalls = tvShowCalls;
    this.tvShowStats = tvShowStats;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdCallTrackingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdCallTrackingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root rather than parent; parent, when
    // given, only supplies layout params. Attaching is then done by hand, so attachToParent true
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_ad_call_tracking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdCallTrackingBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource ID.
    int id;
    missingId: {
      id = R.id.tvAdType;
      // findChildViewById skips rootView itself and searches its descendants, so these IDs must
      // belong to children of the root.
      TextView tvAdType = ViewBindings.findChildViewById(rootView, id);
      if (tvAdType == null) {
        break missingId;
      }

      id = R.id.tvAdUnitId;
      TextView tvAdUnitId = ViewBindings.findChildViewById(rootView, id);
      if (tvAdUnitId == null) {
        break missingId;
      }

      id = R.id.tvLastActivity;
      TextView tvLastActivity = ViewBindings.findChildViewById(rootView, id);
      if (tvLastActivity == null) {
        break missingId;
      }

      id = R.id.tvLoadCalls;
      TextView tvLoadCalls = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadCalls == null) {
        break missingId;
      }

      id = R.id.tvLoadStats;
      TextView tvLoadStats = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadStats == null) {
        break missingId;
      }

      id = R.id.tvShowCalls;
      TextView tvShowCalls = ViewBindings.findChildViewById(rootView, id);
      if (tvShowCalls == null) {
        break missingId;
      }

      id = R.id.tvShowStats;
      TextView tvShowStats = ViewBindings.findChildViewById(rootView, id);
      if (tvShowStats == null) {
        break missingId;
      }

      // The cast runs only after all seven lookups succeed; a root that is not a CardView then
      // fails with ClassCastException instead of the missing-view error.
      return new ItemAdCallTrackingBinding((CardView) rootView, tvAdType, tvAdUnitId,
          tvLastActivity, tvLoadCalls, tvLoadStats, tvShowCalls, tvShowStats);
    }
    // getResourceName gives the full package:id/name form; for a root lacking tvLoadCalls the
    // message ends with id/tvLoadCalls.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
