/*
 * Binds the export-contacts dialog, exposing its tvMessage and tvDuplicateWarning texts and its
 * btnExport and btnCancel buttons. inflate creates the view tree and delegates to bind. bind
 * verifies all four children, checking btnCancel, btnExport, tvDuplicateWarning, then tvMessage.
 * On success it returns one binding holding them. On failure it throws with the resource name of
 * the first id that was not found.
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
 * View binding for dialog_export_contacts: message, duplicate warning and the export and cancel
 * buttons.
 */
public final class DialogExportContactsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnExport;

  /**
   * This is a required view: bind fails if the layout lacks it, even though whether it is shown is
   * decided elsewhere.
   */
  @NonNull
  public final TextView tvDuplicateWarning;

  @NonNull
  public final TextView tvMessage;

  private DialogExportContactsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancel,
      @NonNull Button btnExport,
      @NonNull TextView tvDuplicateWarning,
      @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnExport = btnExport;
    this.tvDuplicateWarning = tvDuplicateWarning;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExportContactsBinding inflate(@NonNull LayoutInflater inflater) {
    // This delegates with a null parent and false, so the returned root is detached and has no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExportContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag given to the inflater stays false so the inflated root, not the parent, is
    // returned. A true attachToParent then uses parent.addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_export_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExportContactsBinding bind(@NonNull View rootView) {
    int id;
    // Breaking from this labelled block is the only way to reach the throw; every success path
    // ends with the return inside it.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      // id is overwritten before each lookup, so a break always reports the lookup that just
      // returned null.
      id = R.id.btnExport;
      Button btnExport = ViewBindings.findChildViewById(rootView, id);
      if (btnExport == null) {
        break missingId;
      }

      id = R.id.tvDuplicateWarning;
      TextView tvDuplicateWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvDuplicateWarning == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // The constructor receives the four children in the same order they were found, and the root
      // cast to ConstraintLayout.
      return new DialogExportContactsBinding((ConstraintLayout) rootView, btnCancel, btnExport,
          tvDuplicateWarning, tvMessage);
    }
    // For example, if tvDuplicateWarning is missing, id still equals R.id.tvDuplicateWarning, and
    // the exception carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
