/*
 * Binds the fragment_how_to_use layout: a back image, a header ConstraintLayout, a
 * NestedScrollView, a title and six heading/content pairs of text views. The inflate overloads
 * turn the layout into a view tree and pass its root to bind. Bind checks sixteen children in a
 * fixed order and only then builds the object. If any child is absent, it throws naming that id
 * and no binding is returned. The root and every child are kept in final fields for the binding's
 * whole life.
 */
package com.quabebex.phone.clone.data.transfer.file.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabebex.phone.clone.data.transfer.file.share.R;

public final class FragmentHowToUseBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the same object bind received, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView back;

  @NonNull
  public final ConstraintLayout constraintLayout3;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvSection1;

  @NonNull
  public final TextView tvSection1Content;

  @NonNull
  public final TextView tvSection2;

  @NonNull
  public final TextView tvSection2Content;

  @NonNull
  public final TextView tvSection3;

  @NonNull
  public final TextView tvSection3Content;

  @NonNull
  public final TextView tvSection4;

  @NonNull
  public final TextView tvSection4Content;

  @NonNull
  public final TextView tvSection5;

  @NonNull
  public final TextView tvSection5Content;

  @NonNull
  public final TextView tvSection6;

  @NonNull
  public final TextView tvSection6Content;

  /**
   * Private, with sixteen child arguments in the same order bind resolves them; a mismatch in
   * argument order would silently swap same-typed TextViews, since all twelve section parameters
   * share one type.
   */
  private FragmentHowToUseBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView back, @NonNull ConstraintLayout constraintLayout3,
      @NonNull NestedScrollView scrollView, @NonNull TextView title, @NonNull TextView tvSection1,
      @NonNull TextView tvSection1Content, @NonNull TextView tvSection2,
      @NonNull TextView tvSection2Content, @NonNull TextView tvSection3,
      @NonNull TextView tvSection3Content, @NonNull TextView tvSection4,
      @NonNull TextView tvSection4Content, @NonNull TextView tvSection5,
      @NonNull TextView tvSection5Content, @NonNull TextView tvSection6,
      @NonNull TextView tvSection6Content) {
    this.rootView = rootView;
    this.back = back;
    this.constraintLayout3 = constraintLayout3;
    this.scrollView = scrollView;
    this.title = title;
    this.tvSection1 = tvSection1;
    this.tvSection1Content = tvSection1Content;
    this.tvSection2 = tvSection2;
    this.tvSection2Content = tvSection2Content;
    this.tvSection3 = tvSection3;
    this.tvSection3Content = tvSection3Content;
    this.tvSection4 = tvSection4;
    this.tvSection4Content = tvSection4Content;
    this.tvSection5 = tvSection5;
    this.tvSection5Content = tvSection5Content;
    this.tvSection6 = tvSection6;
    this.tvSection6Content = tvSection6Content;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHowToUseBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to calling the three-argument form with a null parent and false, so nothing is
    // attached and no parent-based layout params exist.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHowToUseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater, so the returned view is always this layout's
    // root, which bind needs to search beneath.
    View root = inflater.inflate(R.layout.fragment_how_to_use, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHowToUseBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Order matters only for the error message: the first absent view in this sequence is the
      // one reported.
      id = R.id.back;
      AppCompatImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.constraintLayout3;
      ConstraintLayout constraintLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout3 == null) {
        break missingId;
      }

      // scrollView is one of the required children; the section text views are searched across the
      // whole tree beneath the root, not only inside this scroll view.
      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The six sections follow one pattern, a heading tvSectionN and its body tvSectionNContent,
      // checked heading first. If tvSection3 and tvSection3Content were both missing, the message
      // would name tvSection3.
      id = R.id.tvSection1;
      TextView tvSection1 = ViewBindings.findChildViewById(rootView, id);
      if (tvSection1 == null) {
        break missingId;
      }

      id = R.id.tvSection1Content;
      TextView tvSection1Content = ViewBindings.findChildViewById(rootView, id);
      if (tvSection1Content == null) {
        break missingId;
      }

      id = R.id.tvSection2;
      TextView tvSection2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSection2 == null) {
        break missingId;
      }

      id = R.id.tvSection2Content;
      TextView tvSection2Content = ViewBindings.findChildViewById(rootView, id);
      if (tvSection2Content == null) {
        break missingId;
      }

      id = R.id.tvSection3;
      TextView tvSection3 = ViewBindings.findChildViewById(rootView, id);
      if (tvSection3 == null) {
        break missingId;
      }

      id = R.id.tvSection3Content;
      TextView tvSection3Content = ViewBindings.findChildViewById(rootView, id);
      if (tvSection3Content == null) {
        break missingId;
      }

      id = R.id.tvSection4;
      TextView tvSection4 = ViewBindings.findChildViewById(rootView, id);
      if (tvSection4 == null) {
        break missingId;
      }

      id = R.id.tvSection4Content;
      TextView tvSection4Content = ViewBindings.findChildViewById(rootView, id);
      if (tvSection4Content == null) {
        break missingId;
      }

      id = R.id.tvSection5;
      TextView tvSection5 = ViewBindings.findChildViewById(rootView, id);
      if (tvSection5 == null) {
        break missingId;
      }

      id = R.id.tvSection5Content;
      TextView tvSection5Content = ViewBindings.findChildViewById(rootView, id);
      if (tvSection5Content == null) {
        break missingId;
      }

      id = R.id.tvSection6;
      TextView tvSection6 = ViewBindings.findChildViewById(rootView, id);
      if (tvSection6 == null) {
        break missingId;
      }

      // Last of the sixteen lookups; passing it means every field can be filled.
      id = R.id.tvSection6Content;
      TextView tvSection6Content = ViewBindings.findChildViewById(rootView, id);
      if (tvSection6Content == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type fails here
      // with ClassCastException after all lookups have passed.
      return new FragmentHowToUseBinding((ConstraintLayout) rootView, back, constraintLayout3,
          scrollView, title, tvSection1, tvSection1Content, tvSection2, tvSection2Content, tvSection3,
          tvSection3Content, tvSection4, tvSection4Content, tvSection5, tvSection5Content, tvSection6,
          tvSection6Content);
    }
    // The resource name has the package:id/entry form, for example ending in
    // ":id/tvSection6Content" when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
