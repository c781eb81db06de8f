/*
 * Gives typed access to the views of the fragment_file_video layout so callers skip repeated id
 * lookups. Both inflate overloads produce the root view and hand it to bind. Bind looks up seven
 * required children in a fixed order and builds the object only when all are found; otherwise it
 * throws, naming the first absent id. Every field is final, so a binding stays tied to the one
 * view tree it was built from.
 */
package com.quabebex.phone.clone.data.transfer.file.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabebex.phone.clone.data.transfer.file.share.R;

public final class FragmentFileVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatCheckBox checked;

  @NonNull
  public final TextView heading;

  @NonNull
  public final LinearLayout nodataFound;

  @NonNull
  public final LinearLayout progressBar;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final TextView selectAllText;

  @NonNull
  public final LinearLayout selectall;

  /**
   * Private, so bind is the only way to create an instance, and it calls this only after every
   * lookup succeeded; that is what keeps each NonNull field non-null.
   */
  private FragmentFileVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox checked, @NonNull TextView heading,
      @NonNull LinearLayout nodataFound, @NonNull LinearLayout progressBar,
      @NonNull RecyclerView recyclerview, @NonNull TextView selectAllText,
      @NonNull LinearLayout selectall) {
    this.rootView = rootView;
    this.checked = checked;
    this.heading = heading;
    this.nodataFound = nodataFound;
    this.progressBar = progressBar;
    this.recyclerview = recyclerview;
    this.selectAllText = selectAllText;
    this.selectall = selectall;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFileVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no container to be resolved against, and
    // nothing is attached; add the returned root to a container yourself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFileVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that layout params suited to it are built. Attachment stays
    // false so the call returns the inflated layout itself rather than the parent, which bind
    // needs as its root.
    View root = inflater.inflate(R.layout.fragment_file_video, parent, false);
    if (attachToParent) {
      // A null parent here throws NullPointerException, so attachToParent true requires a non-null
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFileVideoBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The first failed lookup decides the message: if both checked and heading are absent, only
      // checked is named.
      id = R.id.checked;
      AppCompatCheckBox checked = ViewBindings.findChildViewById(rootView, id);
      if (checked == null) {
        break missingId;
      }

      id = R.id.heading;
      TextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.nodataFound;
      LinearLayout nodataFound = ViewBindings.findChildViewById(rootView, id);
      if (nodataFound == null) {
        break missingId;
      }

      // The field is progressBar but the id is progress_bar, and the view is typed as a
      // LinearLayout, not a ProgressBar.
      id = R.id.progress_bar;
      LinearLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.selectAllText;
      TextView selectAllText = ViewBindings.findChildViewById(rootView, id);
      if (selectAllText == null) {
        break missingId;
      }

      id = R.id.selectall;
      LinearLayout selectall = ViewBindings.findChildViewById(rootView, id);
      if (selectall == null) {
        break missingId;
      }

      // The cast runs only after all seven children are found; a root that is not a
      // ConstraintLayout fails here with ClassCastException instead of the missing-view error.
      return new FragmentFileVideoBinding((ConstraintLayout) rootView, checked, heading,
          nodataFound, progressBar, recyclerview, selectAllText, selectall);
    }
    // getResourceName returns the full package:type/entry form, so a missing progress_bar gives a
    // message ending in ":id/progress_bar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
