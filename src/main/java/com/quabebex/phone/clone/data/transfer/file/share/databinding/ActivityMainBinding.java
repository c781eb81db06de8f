/*
 * Binds the views of the activity_main layout to typed fields so callers can reach them without
 * repeated lookups. A caller either inflates the layout through one of the inflate methods, which
 * hand the new root to bind, or passes an already inflated root straight to bind. bind looks up
 * eight child views by id in a fixed order and builds the instance only when every one is found.
 * The first absent view ends the lookup and raises an exception naming that id. Every field is
 * final, so an instance never changes after construction.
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

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts it, so the layout root must be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgGifLauncher;

  @NonNull
  public final ImageView ivSplash;

  @NonNull
  public final ConstraintLayout lyMain;

  @NonNull
  public final ConstraintLayout lySplash;

  @NonNull
  public final ProgressBar progressStartUp;

  @NonNull
  public final TextView textGetStarted;

  @NonNull
  public final TextView textPrivacy;

  @NonNull
  public final TextView textView12;

  /**
   * Private, so instances come only from bind, after every view has been checked for null.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgGifLauncher,
      @NonNull ImageView ivSplash, @NonNull ConstraintLayout lyMain,
      @NonNull ConstraintLayout lySplash, @NonNull ProgressBar progressStartUp,
      @NonNull TextView textGetStarted, @NonNull TextView textPrivacy, @NonNull TextView textView12) {
    this.rootView = rootView;
    this.imgGifLauncher = imgGifLauncher;
    this.ivSplash = ivSplash;
    this.lyMain = lyMain;
    this.lySplash = lySplash;
    this.progressStartUp = progressStartUp;
    this.textGetStarted = textGetStarted;
    this.textPrivacy = textPrivacy;
    this.textView12 = textView12;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and never attaches, so the caller must add the root to a view
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, and the root is added below only when asked; if
    // attachToParent is true, parent must be non-null or addView fails with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Any null lookup breaks out of this labeled block, skipping the return and reaching the throw
    // with id still holding the missing view's id.
    missingId: {
      id = R.id.imgGifLauncher;
      ImageView imgGifLauncher = ViewBindings.findChildViewById(rootView, id);
      if (imgGifLauncher == null) {
        break missingId;
      }

      id = R.id.ivSplash;
      ImageView ivSplash = ViewBindings.findChildViewById(rootView, id);
      if (ivSplash == null) {
        break missingId;
      }

      id = R.id.lyMain;
      ConstraintLayout lyMain = ViewBindings.findChildViewById(rootView, id);
      if (lyMain == null) {
        break missingId;
      }

      id = R.id.lySplash;
      ConstraintLayout lySplash = ViewBindings.findChildViewById(rootView, id);
      if (lySplash == null) {
        break missingId;
      }

      id = R.id.progressStartUp;
      ProgressBar progressStartUp = ViewBindings.findChildViewById(rootView, id);
      if (progressStartUp == null) {
        break missingId;
      }

      id = R.id.textGetStarted;
      TextView textGetStarted = ViewBindings.findChildViewById(rootView, id);
      if (textGetStarted == null) {
        break missingId;
      }

      id = R.id.text_privacy;
      TextView textPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (textPrivacy == null) {
        break missingId;
      }

      id = R.id.textView12;
      TextView textView12 = ViewBindings.findChildViewById(rootView, id);
      if (textView12 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even when all
      // eight views were found.
      return new ActivityMainBinding((ConstraintLayout) rootView, imgGifLauncher, ivSplash, lyMain,
          lySplash, progressStartUp, textGetStarted, textPrivacy, textView12);
    }
    // getResourceName turns the numeric id into its readable resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
