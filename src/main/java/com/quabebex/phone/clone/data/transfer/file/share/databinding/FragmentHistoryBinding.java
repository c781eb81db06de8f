/*
 * Binds the fragment_history layout's views to typed fields. The root comes either from one of the
 * inflate overloads or from an existing view passed straight to bind. Bind resolves eleven
 * children one after another: an ad template, a back image, three inner ConstraintLayouts, a
 * recycler, an empty-state container and four text views. The first absent child stops the walk
 * and becomes the exception message, so a binding exists only when every lookup succeeded.
 */
package com.quabebex.phone.clone.data.transfer.file.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.ads.nativetemplates.TemplateView;
import com.quabebex.phone.clone.data.transfer.file.share.R;

public final class FragmentHistoryBinding implements ViewBinding {
  /**
   * Not a public field like the others; reached only through getRoot, and it is the view given to
   * bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TemplateView adNative;

  @NonNull
  public final AppCompatImageView back;

  @NonNull
  public final ConstraintLayout clPath;

  @NonNull
  public final ConstraintLayout connectionLayout;

  @NonNull
  public final ConstraintLayout constraintLayout3;

  @NonNull
  public final RecyclerView itemReceivingRecyclerView;

  @NonNull
  public final TextView nativeAdLoader;

  @NonNull
  public final LinearLayout nodataFound;

  @NonNull
  public final TextView note;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvPath;

  /**
   * Private and only called from bind once all eleven views are resolved; adding a field means
   * adding a matching lookup in bind.
   */
  private FragmentHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull TemplateView adNative, @NonNull AppCompatImageView back,
      @NonNull ConstraintLayout clPath, @NonNull ConstraintLayout connectionLayout,
      @NonNull ConstraintLayout constraintLayout3,
      @NonNull RecyclerView itemReceivingRecyclerView, @NonNull TextView nativeAdLoader,
      @NonNull LinearLayout nodataFound, @NonNull TextView note, @NonNull TextView title,
      @NonNull TextView tvPath) {
    this.rootView = rootView;
    this.adNative = adNative;
    this.back = back;
    this.clPath = clPath;
    this.connectionLayout = connectionLayout;
    this.constraintLayout3 = constraintLayout3;
    this.itemReceivingRecyclerView = itemReceivingRecyclerView;
    this.nativeAdLoader = nativeAdLoader;
    this.nodataFound = nodataFound;
    this.note = note;
    this.title = title;
    this.tvPath = tvPath;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the caller must place the returned
    // root into a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed on purpose so the inflater returns this layout's own root even when a parent
    // is supplied. Attaching, when wanted, is done by the next step instead.
    View root = inflater.inflate(R.layout.fragment_history, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null, so attachToParent true needs a real parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in field order. If, for example, adNative and tvPath are both absent, the
      // exception names only adNative, because the walk stops at the first miss.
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

      id = R.id.clPath;
      ConstraintLayout clPath = ViewBindings.findChildViewById(rootView, id);
      if (clPath == null) {
        break missingId;
      }

      id = R.id.connectionLayout;
      ConstraintLayout connectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectionLayout == null) {
        break missingId;
      }

      id = R.id.constraintLayout3;
      ConstraintLayout constraintLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout3 == null) {
        break missingId;
      }

      // The layout id item_receiving_recyclerView differs from the field name
      // itemReceivingRecyclerView; search the layout XML by the id, not the field.
      id = R.id.item_receiving_recyclerView;
      RecyclerView itemReceivingRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (itemReceivingRecyclerView == null) {
        break missingId;
      }

      id = R.id.nativeAdLoader;
      TextView nativeAdLoader = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdLoader == null) {
        break missingId;
      }

      id = R.id.nodataFound;
      LinearLayout nodataFound = ViewBindings.findChildViewById(rootView, id);
      if (nodataFound == null) {
        break missingId;
      }

      id = R.id.note;
      TextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvPath;
      TextView tvPath = ViewBindings.findChildViewById(rootView, id);
      if (tvPath == null) {
        break missingId;
      }

      // Reached only when none of the eleven lookups broke out. The cast assumes the layout root
      // is a ConstraintLayout and throws ClassCastException otherwise.
      return new FragmentHistoryBinding((ConstraintLayout) rootView, adNative, back, clPath,
          connectionLayout, constraintLayout3, itemReceivingRecyclerView, nativeAdLoader, nodataFound,
          note, title, tvPath);
    }
    // id still holds the value assigned just before the failed lookup, so the resolved name
    // matches the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException rather than a checked exception, so callers are not forced to handle a
    // layout mismatch.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
