/*
 * Gives typed access to the connection-request dialog: the tvDeviceName text and the yes and no
 * buttons. inflate produces the tree and passes its root to bind. bind resolves the three children
 * in the order no, tvDeviceName, yes. It returns a binding holding all three, or throws naming the
 * first absent view. The binding keeps no state beyond these final references.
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
 * View binding for dialog_connection_request: the requesting device name and the accept and reject
 * buttons.
 */
public final class DialogConnectionRequestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button no;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final Button yes;

  private DialogConnectionRequestBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button no,
      @NonNull TextView tvDeviceName,
      @NonNull Button yes) {
    this.rootView = rootView;
    this.no = no;
    this.tvDeviceName = tvDeviceName;
    this.yes = yes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConnectionRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the root is inflated standalone and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConnectionRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the dialog's root, so bind searches the right tree.
    // Attaching happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_connection_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConnectionRequestBinding bind(@NonNull View rootView) {
    int id;
    // A null result from any lookup breaks here with id set to that lookup's resource id, skipping
    // the constructor.
    missingId: {
      id = R.id.no;
      Button no = ViewBindings.findChildViewById(rootView, id);
      if (no == null) {
        break missingId;
      }

      // tvDeviceName is looked up as a TextView, so any TextView subclass with this id is
      // accepted.
      id = R.id.tvDeviceName;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.yes;
      Button yes = ViewBindings.findChildViewById(rootView, id);
      if (yes == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout; otherwise the cast throws before the binding
      // exists.
      return new DialogConnectionRequestBinding((ConstraintLayout) rootView, no, tvDeviceName, yes);
    }
    // The first missing view stops the search, so the message names only that one, even if later
    // views are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
