/*
 * Binds the two views of success_dialog. inflate creates the tree and bind looks up the button and
 * the text by id, throwing with the id's resource name if either is missing.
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
 * View binding for success_dialog: the message and the done button.
 */
public final class SuccessDialogBinding implements ViewBinding {
  /**
   * getRoot returns this root, for use as the dialog's content view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button textDone;

  @NonNull
  public final TextView textView10;

  /**
   * Only bind calls this constructor, and only once both views have been found.
   */
  private SuccessDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button textDone,
      @NonNull TextView textView10) {
    this.rootView = rootView;
    this.textDone = textDone;
    this.textView10 = textView10;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root's layout_ attributes from the XML are ignored.
   */
  @NonNull
  public static SuccessDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, since addView is called on it.
   */
  @NonNull
  public static SuccessDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.success_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * textDone is looked up before textView10, and the root must be a ConstraintLayout for the final
   * cast.
   */
  @NonNull
  public static SuccessDialogBinding bind(@NonNull View rootView) {
    // id holds the current lookup, so the message after a break names the view that was absent.
    int id;
    missingId: {
      id = R.id.textDone;
      Button textDone = ViewBindings.findChildViewById(rootView, id);
      if (textDone == null) {
        break missingId;
      }

      id = R.id.textView10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      return new SuccessDialogBinding((ConstraintLayout) rootView, textDone, textView10);
    }
    // For example, if textDone is found but textView10 is not, id is R.id.textView10, and that
    // resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
