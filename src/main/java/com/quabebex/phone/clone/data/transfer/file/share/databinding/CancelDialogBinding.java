/*
 * Binds the cancel_dialog layout, exposing its title and desc texts and its yes and no buttons as
 * typed fields. The two inflate overloads create the tree and delegate to bind. bind checks the
 * four children in the order desc, no, title, yes. It returns the binding only if all four exist
 * and otherwise throws naming the first missing one.
 */
package com.quabebex.phone.clone.data.transfer.file.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabebex.phone.clone.data.transfer.file.share.R;

/**
 * View binding for cancel_dialog: title, description and the yes and no buttons.
 */
public final class CancelDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView desc;

  @NonNull
  public final Button no;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button yes;

  private CancelDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView desc,
      @NonNull Button no,
      @NonNull TextView title,
      @NonNull Button yes) {
    this.rootView = rootView;
    this.desc = desc;
    this.no = no;
    this.title = title;
    this.yes = yes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CancelDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // This is a convenience overload for dialogs whose content view is set from the returned root,
    // with no parent supplied at inflation time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CancelDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflate call so the returned view is the dialog layout's own
    // root. A true attachToParent needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.cancel_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CancelDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each id is assigned before its lookup so that, after a break, the code below the block knows
    // which view failed.
    missingId: {
      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      // The lookup is typed as Button. A view with this id but an unrelated type would fail at the
      // assignment with a ClassCastException rather than reaching the null check.
      id = R.id.no;
      Button no = ViewBindings.findChildViewById(rootView, id);
      if (no == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.yes;
      Button yes = ViewBindings.findChildViewById(rootView, id);
      if (yes == null) {
        break missingId;
      }

      // The constructor is private, so instances come only from bind after every required child
      // has been found.
      return new CancelDialogBinding((ConstraintLayout) rootView, desc, no, title, yes);
    }
    // The exception message uses the resource name for the failing id, e.g. the name registered
    // for R.id.no when that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
