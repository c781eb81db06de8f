/*
 * Binds the fragment_file_docs layout, keeping typed references to its five required child views.
 * Both inflate overloads pass the new root to bind, which resolves each id in turn and returns a
 * binding only when all five exist, otherwise throwing with the first missing id's name.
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

/**
 * View binding for fragment_file_docs: the file list, the select-all check box, and the progress
 * and empty-state views.
 */
public final class FragmentFileDocsBinding implements ViewBinding {
  /**
   * Returned by getRoot; set from a cast in bind, so the layout root must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatCheckBox checked;

  @NonNull
  public final LinearLayout nodataFound;

  @NonNull
  public final LinearLayout progressBar;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final TextView selectAllText;

  /**
   * Only bind calls this, so each field is non-null for the life of the binding.
   */
  private FragmentFileDocsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox checked,
      @NonNull LinearLayout nodataFound,
      @NonNull LinearLayout progressBar,
      @NonNull RecyclerView recyclerview,
      @NonNull TextView selectAllText) {
    this.rootView = rootView;
    this.checked = checked;
    this.nodataFound = nodataFound;
    this.progressBar = progressBar;
    this.recyclerview = recyclerview;
    this.selectAllText = selectAllText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFileDocsBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, with no parent to derive layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFileDocsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the returned view is the inflated root itself;
    // attaching, when asked, is done afterwards by addView.
    View root = inflater.inflate(R.layout.fragment_file_docs, parent, false);
    if (attachToParent) {
      // Dereferences parent directly, so attachToParent true with a null parent throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFileDocsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order checked, nodataFound, progress_bar, recyclerview, selectAllText;
    // the first null breaks out with id still naming that view, and later views are not searched.
    missingId: {
      id = R.id.checked;
      AppCompatCheckBox checked = ViewBindings.findChildViewById(rootView, id);
      if (checked == null) {
        break missingId;
      }

      id = R.id.nodataFound;
      LinearLayout nodataFound = ViewBindings.findChildViewById(rootView, id);
      if (nodataFound == null) {
        break missingId;
      }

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

      // Runs only after all five lookups returned views; a root of another type fails this cast
      // with ClassCastException.
      return new FragmentFileDocsBinding((ConstraintLayout) rootView, checked, nodataFound,
          progressBar, recyclerview, selectAllText);
    }
    // Builds the message from the resource name, such as package:id/progress_bar when that view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
