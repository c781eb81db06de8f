/*
 * Wraps the inflated activity_main_navhost tree so callers reach its banner container through a
 * typed field instead of repeated lookups. Either inflate overload builds the view tree and hands
 * it to bind. bind finds the one required child and returns the binding, or throws if the child is
 * absent. bind can also be called directly on a tree that already exists.
 */
package com.quabebex.phone.clone.data.transfer.file.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabebex.phone.clone.data.transfer.file.share.R;

/**
 * View binding for activity_main_navhost: the navigation host and the banner container below it.
 */
public final class ActivityMainNavhostBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout collapsibleBannerContainer;

  private ActivityMainNavhostBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout collapsibleBannerContainer) {
    this.rootView = rootView;
    this.collapsibleBannerContainer = collapsibleBannerContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainNavhostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainNavhostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false, even when attaching, makes the inflater return the
    // layout's own root rather than the parent, which is the view bind needs. The parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main_navhost, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainNavhostBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a failed lookup break out with id still holding the missing view's
    // resource id, which the code after the block turns into the error message.
    missingId: {
      id = R.id.collapsibleBannerContainer;
      FrameLayout collapsibleBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (collapsibleBannerContainer == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type fails
      // here with a ClassCastException.
      return new ActivityMainNavhostBinding((ConstraintLayout) rootView,
          collapsibleBannerContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
