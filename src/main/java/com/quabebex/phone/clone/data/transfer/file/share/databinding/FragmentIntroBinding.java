/*
 * Binds the fragment_intro layout, which carries an intro pager with dots, a next button and a
 * splash area. It also holds a set of native-ad views: icon, badge, body, call-to-action,
 * headline, media and an ad container. Inflation goes through bind, which resolves twenty children
 * in a fixed order and also exposes the root itself as main. Construction happens only when all
 * are present; the first absent child is named in the thrown exception. The fields are final and
 * public, so callers read views directly from one binding per inflated tree.
 */
package com.quabebex.phone.clone.data.transfer.file.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.quabebex.phone.clone.data.transfer.file.share.R;

public final class FragmentIntroBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is also stored a second time as main, so both refer to the same view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView adAppIcon;

  @NonNull
  public final TextView adBadge;

  @NonNull
  public final TextView adBody;

  @NonNull
  public final Button adCallToAction;

  @NonNull
  public final TextView adHeadline;

  @NonNull
  public final MediaView adMedia;

  @NonNull
  public final TemplateView adNative;

  @NonNull
  public final LinearLayout dotsLayout;

  @NonNull
  public final Flow flow;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final ImageView ivSplash;

  @NonNull
  public final ConstraintLayout lyBottom;

  @NonNull
  public final ConstraintLayout lyFullScreenAd;

  @NonNull
  public final ConstraintLayout lyMain;

  @NonNull
  public final ConstraintLayout lySplash;

  /**
   * Not a child lookup: bind fills this with the root view itself, so main and getRoot() are one
   * object.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView nativeAdLoader;

  @NonNull
  public final NativeAdView nativeAdView;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private and filled only by bind after every lookup passed. Both rootView and main receive the
   * same root, which is why there is one more parameter than there are lookups.
   */
  private FragmentIntroBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView adAppIcon,
      @NonNull TextView adBadge, @NonNull TextView adBody, @NonNull Button adCallToAction,
      @NonNull TextView adHeadline, @NonNull MediaView adMedia, @NonNull TemplateView adNative,
      @NonNull LinearLayout dotsLayout, @NonNull Flow flow, @NonNull AppCompatImageView ivClose,
      @NonNull ImageView ivSplash, @NonNull ConstraintLayout lyBottom,
      @NonNull ConstraintLayout lyFullScreenAd, @NonNull ConstraintLayout lyMain,
      @NonNull ConstraintLayout lySplash, @NonNull ConstraintLayout main,
      @NonNull TextView nativeAdLoader, @NonNull NativeAdView nativeAdView, @NonNull Button nextButton,
      @NonNull ProgressBar progressBar, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.adAppIcon = adAppIcon;
    this.adBadge = adBadge;
    this.adBody = adBody;
    this.adCallToAction = adCallToAction;
    this.adHeadline = adHeadline;
    this.adMedia = adMedia;
    this.adNative = adNative;
    this.dotsLayout = dotsLayout;
    this.flow = flow;
    this.ivClose = ivClose;
    this.ivSplash = ivSplash;
    this.lyBottom = lyBottom;
    this.lyFullScreenAd = lyFullScreenAd;
    this.lyMain = lyMain;
    this.lySplash = lySplash;
    this.main = main;
    this.nativeAdLoader = nativeAdLoader;
    this.nativeAdView = nativeAdView;
    this.nextButton = nextButton;
    this.progressBar = progressBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the root must be added to a container by the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is given only for layout params; the inflater is told not to attach so
    // it returns the layout's own root for bind.
    View root = inflater.inflate(R.layout.fragment_intro, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException at addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIntroBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The ad views use snake_case ids (ad_app_icon, ad_body, native_ad_view) while their fields
      // are camelCase; use the ids when editing the layout.
      id = R.id.ad_app_icon;
      ImageView adAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (adAppIcon == null) {
        break missingId;
      }

      id = R.id.ad_badge;
      TextView adBadge = ViewBindings.findChildViewById(rootView, id);
      if (adBadge == null) {
        break missingId;
      }

      id = R.id.ad_body;
      TextView adBody = ViewBindings.findChildViewById(rootView, id);
      if (adBody == null) {
        break missingId;
      }

      id = R.id.ad_call_to_action;
      Button adCallToAction = ViewBindings.findChildViewById(rootView, id);
      if (adCallToAction == null) {
        break missingId;
      }

      id = R.id.ad_headline;
      TextView adHeadline = ViewBindings.findChildViewById(rootView, id);
      if (adHeadline == null) {
        break missingId;
      }

      id = R.id.ad_media;
      MediaView adMedia = ViewBindings.findChildViewById(rootView, id);
      if (adMedia == null) {
        break missingId;
      }

      // adNative is a TemplateView that is separate from nativeAdView further down; both are
      // required, so removing either from the layout makes bind throw.
      id = R.id.adNative;
      TemplateView adNative = ViewBindings.findChildViewById(rootView, id);
      if (adNative == null) {
        break missingId;
      }

      id = R.id.dotsLayout;
      LinearLayout dotsLayout = ViewBindings.findChildViewById(rootView, id);
      if (dotsLayout == null) {
        break missingId;
      }

      id = R.id.flow;
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow == null) {
        break missingId;
      }

      id = R.id.ivClose;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivSplash;
      ImageView ivSplash = ViewBindings.findChildViewById(rootView, id);
      if (ivSplash == null) {
        break missingId;
      }

      id = R.id.lyBottom;
      ConstraintLayout lyBottom = ViewBindings.findChildViewById(rootView, id);
      if (lyBottom == null) {
        break missingId;
      }

      id = R.id.lyFullScreenAd;
      ConstraintLayout lyFullScreenAd = ViewBindings.findChildViewById(rootView, id);
      if (lyFullScreenAd == null) {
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

      // This cast runs before the last five lookups. A root that is not a ConstraintLayout throws
      // ClassCastException here even if a later view, such as viewPager, is also missing; a
      // missing earlier view is still reported first.
      ConstraintLayout main = (ConstraintLayout) rootView;

      // Lookups continue after main, so id again tracks the next child, and a miss from here on is
      // named correctly.
      id = R.id.nativeAdLoader;
      TextView nativeAdLoader = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdLoader == null) {
        break missingId;
      }

      id = R.id.native_ad_view;
      NativeAdView nativeAdView = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdView == null) {
        break missingId;
      }

      id = R.id.nextButton;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Final lookup; reaching the return below means all twenty children were found.
      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast again here and passed alongside main, which already holds the same cast
      // object.
      return new FragmentIntroBinding((ConstraintLayout) rootView, adAppIcon, adBadge, adBody,
          adCallToAction, adHeadline, adMedia, adNative, dotsLayout, flow, ivClose, ivSplash, lyBottom,
          lyFullScreenAd, lyMain, lySplash, main, nativeAdLoader, nativeAdView, nextButton,
          progressBar, viewPager);
    }
    // id holds the last id assigned before the break, so the message names the view that was
    // absent, e.g. ending in ":id/viewPager".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
