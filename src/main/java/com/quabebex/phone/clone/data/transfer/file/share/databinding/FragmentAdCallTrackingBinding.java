/*
 * Gives typed access to the five child views of the fragment_ad_call_tracking layout, including a
 * RecyclerView, an AppCompat Toolbar and two TextViews. The inflate overloads funnel into bind,
 * which checks each required id in declaration order and throws NullPointerException naming the
 * first absent one. Only a complete set reaches the private constructor, so callers can use every
 * field without null checks.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabebex.phone.clone.data.transfer.file.share.R;

public final class FragmentAdCallTrackingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnClearData;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as the AppCompat Toolbar. If the layout's view with this id is of another class, the
   * lookup in bind fails with ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @NonNull
  public final TextView tvEmptyState;

  @NonNull
  public final TextView tvSessionInfo;

  private FragmentAdCallTrackingBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnClearData, @NonNull RecyclerView recyclerView,
      @NonNull androidx.appcompat.widget.Toolbar toolbar, @NonNull TextView tvEmptyState,
      @NonNull TextView tvSessionInfo) {
    this.rootView = rootView;
    this.btnClearData = btnClearData;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.tvEmptyState = tvEmptyState;
    this.tvSessionInfo = tvSessionInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdCallTrackingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdCallTrackingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by addView rather than by the inflater, so bind receives the
    // layout root even when it is attached. A null parent with attachToParent true throws at
    // addView.
    View root = inflater.inflate(R.layout.fragment_ad_call_tracking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdCallTrackingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Example: if btnClearData, recyclerView and toolbar resolve but tvEmptyState does not, id is
    // R.id.tvEmptyState at the break and tvSessionInfo is never looked up.
    missingId: {
      id = R.id.btnClearData;
      Button btnClearData = ViewBindings.findChildViewById(rootView, id);
      if (btnClearData == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      androidx.appcompat.widget.Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvEmptyState;
      TextView tvEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyState == null) {
        break missingId;
      }

      id = R.id.tvSessionInfo;
      TextView tvSessionInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSessionInfo == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a root of another type fails with
      // ClassCastException even when every child exists.
      return new FragmentAdCallTrackingBinding((ConstraintLayout) rootView, btnClearData,
          recyclerView, toolbar, tvEmptyState, tvSessionInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
