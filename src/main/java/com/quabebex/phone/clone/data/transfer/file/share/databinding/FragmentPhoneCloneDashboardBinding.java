/*
 * Binds the fragment_phone_clone_dashboard layout, exposing sixteen child views plus the root
 * again under the field main. inflate inflates the layout and delegates to bind, which resolves
 * each child id in turn and aborts at the first one absent. The error names that id. main is not
 * looked up: it is the root itself, cast to ConstraintLayout, so getRoot and main return the same
 * object. Every field is final, set once by the private constructor, which only bind calls after
 * all lookups succeed.
 */
package com.quabebex.phone.clone.data.transfer.file.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.button.MaterialButton;
import com.quabebex.phone.clone.data.transfer.file.share.R;

public final class FragmentPhoneCloneDashboardBinding implements ViewBinding {
  /**
   * Same object as main; both come from the view passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TemplateView adNative;

  @NonNull
  public final AppCompatImageView back;

  @NonNull
  public final MaterialButton btnTransfer;

  @NonNull
  public final ConstraintLayout constraintLayoutToolbar;

  @NonNull
  public final ImageView ivNewPhone;

  @NonNull
  public final ImageView ivOldPhone;

  @NonNull
  public final ConstraintLayout lyNewPhone;

  @NonNull
  public final ConstraintLayout lyOldPhone;

  /**
   * Alias for the root rather than a nested child, so it can never be the cause of a missing-view
   * error.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView nativeAdLoader;

  @NonNull
  public final TextView textView19;

  @NonNull
  public final TextView tvNewPhone;

  @NonNull
  public final TextView tvNewPhoneReceive;

  @NonNull
  public final TextView tvOldPhone;

  @NonNull
  public final TextView tvOldPhoneSend;

  @NonNull
  public final TextView tvTop;

  private FragmentPhoneCloneDashboardBinding(@NonNull ConstraintLayout rootView,
      @NonNull TemplateView adNative, @NonNull AppCompatImageView back,
      @NonNull MaterialButton btnTransfer, @NonNull ConstraintLayout constraintLayoutToolbar,
      @NonNull ImageView ivNewPhone, @NonNull ImageView ivOldPhone,
      @NonNull ConstraintLayout lyNewPhone, @NonNull ConstraintLayout lyOldPhone,
      @NonNull ConstraintLayout main, @NonNull TextView nativeAdLoader,
      @NonNull TextView textView19, @NonNull TextView tvNewPhone,
      @NonNull TextView tvNewPhoneReceive, @NonNull TextView tvOldPhone,
      @NonNull TextView tvOldPhoneSend, @NonNull TextView tvTop) {
    this.rootView = rootView;
    this.adNative = adNative;
    this.back = back;
    this.btnTransfer = btnTransfer;
    this.constraintLayoutToolbar = constraintLayoutToolbar;
    this.ivNewPhone = ivNewPhone;
    this.ivOldPhone = ivOldPhone;
    this.lyNewPhone = lyNewPhone;
    this.lyOldPhone = lyOldPhone;
    this.main = main;
    this.nativeAdLoader = nativeAdLoader;
    this.textView19 = textView19;
    this.tvNewPhone = tvNewPhone;
    this.tvNewPhoneReceive = tvNewPhoneReceive;
    this.tvOldPhone = tvOldPhone;
    this.tvOldPhoneSend = tvOldPhoneSend;
    this.tvTop = tvTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhoneCloneDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container and without attaching, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhoneCloneDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attachment happens below only on request and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_phone_clone_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhoneCloneDashboardBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id for the error below.
    int id;
    // Lookups run in field order, so with several views absent the earliest is reported. For
    // example, missing back and tvTop yields an error naming back.
    missingId: {
      id = R.id.adNative;
      TemplateView adNative = ViewBindings.findChildViewById(rootView, id);
      if (adNative == null) {
        break missingId;
      }

      id = R.id.back;
      AppCompatImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      // The layout id btn_transfer differs in form from the field btnTransfer; this line alone
      // connects them.
      id = R.id.btn_transfer;
      MaterialButton btnTransfer = ViewBindings.findChildViewById(rootView, id);
      if (btnTransfer == null) {
        break missingId;
      }

      id = R.id.constraintLayoutToolbar;
      ConstraintLayout constraintLayoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutToolbar == null) {
        break missingId;
      }

      id = R.id.ivNewPhone;
      ImageView ivNewPhone = ViewBindings.findChildViewById(rootView, id);
      if (ivNewPhone == null) {
        break missingId;
      }

      id = R.id.ivOldPhone;
      ImageView ivOldPhone = ViewBindings.findChildViewById(rootView, id);
      if (ivOldPhone == null) {
        break missingId;
      }

      id = R.id.lyNewPhone;
      ConstraintLayout lyNewPhone = ViewBindings.findChildViewById(rootView, id);
      if (lyNewPhone == null) {
        break missingId;
      }

      id = R.id.lyOldPhone;
      ConstraintLayout lyOldPhone = ViewBindings.findChildViewById(rootView, id);
      if (lyOldPhone == null) {
        break missingId;
      }

      // Taken from rootView without a lookup, so id is not updated here and keeps the lyOldPhone
      // value. The cast throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.nativeAdLoader;
      // Assigning the generic lookup to a typed local inserts a cast, so a view of the wrong type
      // throws ClassCastException instead of taking the missing-id path.
      TextView nativeAdLoader = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdLoader == null) {
        break missingId;
      }

      id = R.id.textView19;
      TextView textView19 = ViewBindings.findChildViewById(rootView, id);
      if (textView19 == null) {
        break missingId;
      }

      id = R.id.tvNewPhone;
      TextView tvNewPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvNewPhone == null) {
        break missingId;
      }

      id = R.id.tvNewPhoneReceive;
      TextView tvNewPhoneReceive = ViewBindings.findChildViewById(rootView, id);
      if (tvNewPhoneReceive == null) {
        break missingId;
      }

      id = R.id.tvOldPhone;
      TextView tvOldPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvOldPhone == null) {
        break missingId;
      }

      id = R.id.tvOldPhoneSend;
      TextView tvOldPhoneSend = ViewBindings.findChildViewById(rootView, id);
      if (tvOldPhoneSend == null) {
        break missingId;
      }

      id = R.id.tvTop;
      TextView tvTop = ViewBindings.findChildViewById(rootView, id);
      if (tvTop == null) {
        break missingId;
      }

      // Passes the root as both rootView and main. Argument order must match the constructor,
      // since many neighbouring parameters share the TextView or ConstraintLayout type and a swap
      // would still compile.
      return new FragmentPhoneCloneDashboardBinding((ConstraintLayout) rootView, adNative, back,
          btnTransfer, constraintLayoutToolbar, ivNewPhone, ivOldPhone, lyNewPhone, lyOldPhone,
          main, nativeAdLoader, textView19, tvNewPhone, tvNewPhoneReceive, tvOldPhone,
          tvOldPhoneSend, tvTop);
    }
    // Resolves the id left by the failed lookup into its package:type/entry resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
