/*
 * Binds the fragment_main layout, exposing its nine required children as public final fields next
 * to a private root. inflate creates the view tree and delegates to bind, which resolves each id
 * in turn and stops at the first one absent from the tree. The resulting exception message carries
 * that id's resource name. Construction only happens through bind, so every instance holds
 * non-null views of the declared types. The root is cast to ConstraintLayout, so the layout's top
 * element must be one.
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

import com.airbnb.lottie.LottieAnimationView;
import com.quabebex.phone.clone.data.transfer.file.share.R;

public final class FragmentMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnPrivacyPolicy;

  @NonNull
  public final ImageView ivSplash;

  @NonNull
  public final LottieAnimationView lottieAnimation;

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

  private FragmentMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnPrivacyPolicy, @NonNull ImageView ivSplash,
      @NonNull LottieAnimationView lottieAnimation, @NonNull ConstraintLayout lyMain,
      @NonNull ConstraintLayout lySplash, @NonNull ProgressBar progressStartUp,
      @NonNull TextView textGetStarted, @NonNull TextView textPrivacy,
      @NonNull TextView textView12) {
    this.rootView = rootView;
    this.btnPrivacyPolicy = btnPrivacyPolicy;
    this.ivSplash = ivSplash;
    this.lottieAnimation = lottieAnimation;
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
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no container and no attachment; the caller decides where the
    // returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done manually after inflation rather than by the inflater. This keeps parent
    // supplying layout params either way, but requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id for the error below.
    int id;
    // Lookups run in the order below, so when several views are absent the error reports the
    // earliest. For example, if both lottieAnimation and textGetStarted are gone, only
    // lottieAnimation is named.
    missingId: {
      id = R.id.btnPrivacyPolicy;
      // findChildViewById is generic, so assigning to TextView inserts a cast. A view with this id
      // but another type throws ClassCastException here, not the missing-id error.
      TextView btnPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.ivSplash;
      ImageView ivSplash = ViewBindings.findChildViewById(rootView, id);
      if (ivSplash == null) {
        break missingId;
      }

      id = R.id.lottieAnimation;
      LottieAnimationView lottieAnimation = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimation == null) {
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

      // The layout id is text_privacy while the field is textPrivacy. They are linked only by this
      // line, not by matching names.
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

      // All nine children were found; the root cast fails with ClassCastException if the root is
      // not a ConstraintLayout.
      return new FragmentMainBinding((ConstraintLayout) rootView, btnPrivacyPolicy, ivSplash,
          lottieAnimation, lyMain, lySplash, progressStartUp, textGetStarted, textPrivacy,
          textView12);
    }
    // id still holds the value set just before the failed lookup, which is why each step assigns
    // id before calling findChildViewById.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
