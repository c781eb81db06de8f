/*
 * Exposes the nine child views of the fragment_content_browser layout as typed fields, including a
 * TabLayout, a ViewPager2, two MaterialButtons and a TemplateView. Inflation flows through the
 * three-argument inflate into bind, which resolves each id in turn. bind throws
 * NullPointerException naming the first id it cannot find, and otherwise passes every view to the
 * private constructor, so no field can be null on a constructed instance.
 */
package com.quabebex.phone.clone.data.transfer.file.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.quabebex.phone.clone.data.transfer.file.share.R;

public final class FragmentContentBrowserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TemplateView adNative;

  @NonNull
  public final ImageView back;

  /**
   * The layout id for this field is btn_clear_selection, and for btnTransfer it is btn_transfer;
   * bind is where each snake-case id is tied to its camel-case field.
   */
  @NonNull
  public final MaterialButton btnClearSelection;

  @NonNull
  public final MaterialButton btnTransfer;

  @NonNull
  public final ConstraintLayout constraintLayout3;

  @NonNull
  public final TextView nativeAdLoader;

  @NonNull
  public final TabLayout selectDataTabLayout;

  @NonNull
  public final TextView textView19;

  /**
   * Declared as ViewPager2, so the view under R.id.viewpager must be of that class; a different
   * class makes bind throw ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final ViewPager2 viewpager;

  private FragmentContentBrowserBinding(@NonNull ConstraintLayout rootView,
      @NonNull TemplateView adNative, @NonNull ImageView back,
      @NonNull MaterialButton btnClearSelection, @NonNull MaterialButton btnTransfer,
      @NonNull ConstraintLayout constraintLayout3, @NonNull TextView nativeAdLoader,
      @NonNull TabLayout selectDataTabLayout, @NonNull TextView textView19,
      @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.adNative = adNative;
    this.back = back;
    this.btnClearSelection = btnClearSelection;
    this.btnTransfer = btnTransfer;
    this.constraintLayout3 = constraintLayout3;
    this.nativeAdLoader = nativeAdLoader;
    this.selectDataTabLayout = selectDataTabLayout;
    this.textView19 = textView19;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContentBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContentBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching keeps the returned view as the layout root
    // for bind, while still letting the inflater size it for that parent. An attachToParent of
    // true requires a non-null parent because addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_content_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContentBrowserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Example: with adNative, back and btn_clear_selection present but btn_transfer absent, id
    // equals R.id.btn_transfer when the block is left, and the five later ids are not searched.
    missingId: {
      id = R.id.adNative;
      TemplateView adNative = ViewBindings.findChildViewById(rootView, id);
      if (adNative == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.btn_clear_selection;
      MaterialButton btnClearSelection = ViewBindings.findChildViewById(rootView, id);
      if (btnClearSelection == null) {
        break missingId;
      }

      id = R.id.btn_transfer;
      MaterialButton btnTransfer = ViewBindings.findChildViewById(rootView, id);
      if (btnTransfer == null) {
        break missingId;
      }

      id = R.id.constraintLayout3;
      ConstraintLayout constraintLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout3 == null) {
        break missingId;
      }

      id = R.id.nativeAdLoader;
      TextView nativeAdLoader = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdLoader == null) {
        break missingId;
      }

      id = R.id.selectDataTabLayout;
      TabLayout selectDataTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectDataTabLayout == null) {
        break missingId;
      }

      id = R.id.textView19;
      TextView textView19 = ViewBindings.findChildViewById(rootView, id);
      if (textView19 == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      return new FragmentContentBrowserBinding((ConstraintLayout) rootView, adNative, back,
          btnClearSelection, btnTransfer, constraintLayout3, nativeAdLoader, selectDataTabLayout,
          textView19, viewpager);
    }
    // The message names the resource, not the field, so for the case above it ends in
    // id/btn_transfer rather than btnTransfer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
