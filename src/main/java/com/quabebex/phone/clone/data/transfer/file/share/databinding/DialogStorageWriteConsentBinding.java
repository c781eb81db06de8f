/*
 * Holds the views of the dialog_storage_write_consent layout: a CardView root with two TextViews,
 * btnAllow and btnCancel. Both inflate overloads inflate the layout unattached, optionally add it
 * to the parent, and then pass the root to bind. bind checks btnAllow and then btnCancel. It
 * throws NullPointerException with the resource name of the first one missing; otherwise it casts
 * the root to CardView and stores the three views.
 */
package com.quabebex.phone.clone.data.transfer.file.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabebex.phone.clone.data.transfer.file.share.R;

/**
 * All three fields are final and set only by the private constructor, which only bind calls.
 */
public final class DialogStorageWriteConsentBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView btnAllow;

  @NonNull
  public final TextView btnCancel;

  private DialogStorageWriteConsentBinding(@NonNull CardView rootView, @NonNull TextView btnAllow,
      @NonNull TextView btnCancel) {
    this.rootView = rootView;
    this.btnAllow = btnAllow;
    this.btnCancel = btnCancel;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStorageWriteConsentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStorageWriteConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout root itself, which bind needs;
    // attaching is left to addView below.
    View root = inflater.inflate(R.layout.dialog_storage_write_consent, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStorageWriteConsentBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // id is updated before each lookup, so a break from this block reports the exact view that was
    // not found; for example, a missing btnCancel reports R.id.btnCancel.
    missingId: {
      id = R.id.btnAllow;
      TextView btnAllow = ViewBindings.findChildViewById(rootView, id);
      if (btnAllow == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      // Throws ClassCastException if the root of this layout is not a CardView.
      return new DialogStorageWriteConsentBinding((CardView) rootView, btnAllow, btnCancel);
    }
    // getResourceName gives the full package:type/entry name of the id, which is used in the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
