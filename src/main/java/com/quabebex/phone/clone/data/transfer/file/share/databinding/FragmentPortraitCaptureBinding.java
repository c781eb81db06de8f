/*
 * Binds the fragment_portrait_capture layout, whose only bound view is its root ConstraintLayout.
 * bind does no child lookups. It rejects a null root and exposes the root through both getRoot and
 * main, which are the same object.
 */
package com.quabebex.phone.clone.data.transfer.file.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quabebex.phone.clone.data.transfer.file.share.R;

public final class FragmentPortraitCaptureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout main;

  private FragmentPortraitCaptureBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout main) {
    this.rootView = rootView;
    this.main = main;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPortraitCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPortraitCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaches only when asked, after inflation; a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_portrait_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPortraitCaptureBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this is the only check on the input, and it reports the
    // parameter name rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout's root is another view type.
    ConstraintLayout main = (ConstraintLayout) rootView;

    return new FragmentPortraitCaptureBinding((ConstraintLayout) rootView, main);
  }
}
