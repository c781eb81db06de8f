/*
 * Holds the views of the dialog_theme_selection layout: a ConstraintLayout root, an apply button,
 * a RadioGroup, three RadioButtons and a title TextView. bind resolves the six child views in a
 * fixed order, which here is alphabetical by id name rather than layout order. It stops at the
 * first missing view and throws NullPointerException naming it. Both inflate overloads inflate the
 * layout unattached, add it to the parent only if asked, and then run bind. The binding stores
 * views only and holds no selection state, so reading the chosen option means querying
 * radioGroupTheme or the buttons directly.
 */
package com.quabebex.phone.clone.data.transfer.file.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabebex.phone.clone.data.transfer.file.share.R;

/**
 * Every field is final and assigned once by the private constructor that bind calls, so the view
 * references never change after binding.
 */
public final class DialogThemeSelectionBinding implements ViewBinding {
  /**
   * The layout root that bind received, cast to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnApply;

  @NonNull
  public final RadioButton radioDarkMode;

  /**
   * The group and its three buttons are separate fields, each found by its own lookup.
   */
  @NonNull
  public final RadioGroup radioGroupTheme;

  @NonNull
  public final RadioButton radioLightMode;

  @NonNull
  public final RadioButton radioSystemDefault;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the arguments unchanged; bind has already checked that each one is non-null.
   */
  private DialogThemeSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnApply, @NonNull RadioButton radioDarkMode,
      @NonNull RadioGroup radioGroupTheme, @NonNull RadioButton radioLightMode,
      @NonNull RadioButton radioSystemDefault, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnApply = btnApply;
    this.radioDarkMode = radioDarkMode;
    this.radioGroupTheme = radioGroupTheme;
    this.radioLightMode = radioLightMode;
    this.radioSystemDefault = radioSystemDefault;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogThemeSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout params are not resolved against a container, and the
    // caller attaches the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogThemeSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that inflate returns the layout root instead of parent; bind must receive
    // that root.
    View root = inflater.inflate(R.layout.dialog_theme_selection, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogThemeSelectionBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // On any failed lookup, control jumps past the return with id still holding the missing view's
    // id; for example, a missing radioLightMode ends the lookups after radioGroupTheme.
    missingId: {
      id = R.id.btnApply;
      // findChildViewById searches the children of rootView and their descendants, so buttons
      // nested inside radioGroupTheme are still found; the root's own id is never matched.
      AppCompatButton btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.radioDarkMode;
      RadioButton radioDarkMode = ViewBindings.findChildViewById(rootView, id);
      if (radioDarkMode == null) {
        break missingId;
      }

      id = R.id.radioGroupTheme;
      RadioGroup radioGroupTheme = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupTheme == null) {
        break missingId;
      }

      id = R.id.radioLightMode;
      RadioButton radioLightMode = ViewBindings.findChildViewById(rootView, id);
      if (radioLightMode == null) {
        break missingId;
      }

      id = R.id.radioSystemDefault;
      RadioButton radioSystemDefault = ViewBindings.findChildViewById(rootView, id);
      if (radioSystemDefault == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a ConstraintLayout.
      return new DialogThemeSelectionBinding((ConstraintLayout) rootView, btnApply, radioDarkMode,
          radioGroupTheme, radioLightMode, radioSystemDefault, tvTitle);
    }
    // Builds the message from the full resource name of the missing id rather than its numeric
    // value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
