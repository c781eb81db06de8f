/*
 * Binds the activity_file_manger layout to typed fields. inflate builds the view tree and passes
 * it to bind, which looks up each required child by id and throws if one is absent. getRoot
 * returns the layout's root ConstraintLayout.
 */
package com.example.myfilemanger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.example.myfilemanger.BubbleTabBar;
import com.example.myfilemanger.R;

/**
 * View binding for activity_file_manger: back button, selection count, tab bar, pager and the
 * transfer bar.
 */
public final class ActivityFileMangerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final Button btnTransfer;

  @NonNull
  public final TextView itemCount;

  @NonNull
  public final LinearLayout lauu;

  @NonNull
  public final BubbleTabBar tabLayout;

  @NonNull
  public final ViewPager2 viewpager;

  private ActivityFileMangerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView back,
      @NonNull Button btnTransfer,
      @NonNull TextView itemCount,
      @NonNull LinearLayout lauu,
      @NonNull BubbleTabBar tabLayout,
      @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.back = back;
    this.btnTransfer = btnTransfer;
    this.itemCount = itemCount;
    this.lauu = lauu;
    this.tabLayout = tabLayout;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFileMangerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileMangerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding the root afterwards lets bind receive the layout's own root;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_file_manger, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFileMangerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before the null check, so a break leaves id naming the first
    // missing view, which the exception reports by resource name.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.btnTransfer;
      Button btnTransfer = ViewBindings.findChildViewById(rootView, id);
      if (btnTransfer == null) {
        break missingId;
      }

      id = R.id.itemCount;
      TextView itemCount = ViewBindings.findChildViewById(rootView, id);
      if (itemCount == null) {
        break missingId;
      }

      id = R.id.lauu;
      LinearLayout lauu = ViewBindings.findChildViewById(rootView, id);
      if (lauu == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      BubbleTabBar tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // The layout's root must be a ConstraintLayout; any other root throws ClassCastException
      // here.
      return new ActivityFileMangerBinding((ConstraintLayout) rootView, back, btnTransfer,
          itemCount, lauu, tabLayout, viewpager);
    }
    // Example: a layout lacking the tab bar stops at R.id.tabLayout, and the message ends with its
    // full name, package:id/tabLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
