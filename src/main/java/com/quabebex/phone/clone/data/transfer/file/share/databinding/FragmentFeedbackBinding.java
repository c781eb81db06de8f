/*
 * Holds the feedback screen's views: back, the etFeedback input, the tvCharacterCount text and
 * btnSubmit. inflate builds the layout and passes its root to bind. bind locates all four children
 * below the root and returns a binding with final references to them. If any child is missing,
 * bind throws a NullPointerException naming the first one it could not find.
 */
package com.quabebex.phone.clone.data.transfer.file.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabebex.phone.clone.data.transfer.file.share.R;

/**
 * View binding for fragment_feedback: back button, feedback text field, character count and submit
 * button.
 */
public final class FragmentFeedbackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final Button btnSubmit;

  /**
   * Typed as EditText, so callers can read and change the user's input directly through this
   * field.
   */
  @NonNull
  public final EditText etFeedback;

  @NonNull
  public final TextView tvCharacterCount;

  private FragmentFeedbackBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView back,
      @NonNull Button btnSubmit,
      @NonNull EditText etFeedback,
      @NonNull TextView tvCharacterCount) {
    this.rootView = rootView;
    this.back = back;
    this.btnSubmit = btnSubmit;
    this.etFeedback = etFeedback;
    this.tvCharacterCount = tvCharacterCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, a form suited to callers that place the root themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the inflated root is returned to bind. If
    // attachToParent is true, the addView call needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedbackBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves this block by break, with id identifying the view that was not found.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      // Lookups go in order: back, btnSubmit, etFeedback, tvCharacterCount. If back is present but
      // etFeedback is missing, the error names etFeedback.
      id = R.id.etFeedback;
      EditText etFeedback = ViewBindings.findChildViewById(rootView, id);
      if (etFeedback == null) {
        break missingId;
      }

      id = R.id.tvCharacterCount;
      TextView tvCharacterCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCharacterCount == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null views; the root must be a
      // ConstraintLayout for the cast.
      return new FragmentFeedbackBinding((ConstraintLayout) rootView, back, btnSubmit, etFeedback,
          tvCharacterCount);
    }
    // The message is built from the failing id's resource name, so renaming an id in the layout
    // changes the text reported here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
