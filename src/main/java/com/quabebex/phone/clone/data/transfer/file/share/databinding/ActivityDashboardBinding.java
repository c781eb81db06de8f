/*
 * Gives typed access to the dashboard's views, whether the caller inflates activity_dashboard here
 * or passes an existing root to bind. Both inflate methods end in bind. bind searches for six
 * children by id in a fixed order and throws a NullPointerException naming the first one that is
 * absent. The root is not searched but cast, so rootView and drawerLayout refer to the same
 * object.
 */
package com.quabebex.phone.clone.data.transfer.file.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.quabebex.phone.clone.data.transfer.file.share.R;

/**
 * View binding for activity_dashboard: a DrawerLayout root (also the drawerLayout field) with the
 * send, receive, history and menu buttons, the banner slot and the navigation drawer.
 */
public final class ActivityDashboardBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout addViewBanner;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView historybtn;

  @NonNull
  public final ImageView menubtn;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final Button receivebtn;

  @NonNull
  public final Button sendbtn;

  private ActivityDashboardBinding(@NonNull DrawerLayout rootView,
      @NonNull FrameLayout addViewBanner,
      @NonNull DrawerLayout drawerLayout,
      @NonNull ImageView historybtn,
      @NonNull ImageView menubtn,
      @NonNull NavigationView navigationView,
      @NonNull Button receivebtn,
      @NonNull Button sendbtn) {
    this.rootView = rootView;
    this.addViewBanner = addViewBanner;
    this.drawerLayout = drawerLayout;
    this.historybtn = historybtn;
    this.menubtn = menubtn;
    this.navigationView = navigationView;
    this.receivebtn = receivebtn;
    this.sendbtn = sendbtn;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the DrawerLayout root; with true, inflate
    // would return the parent and the cast in bind would fail.
    View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, or this line throws; the one-argument
      // inflate passes false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDashboardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id holds the view being searched at each step, so a break leaves the missing one for the
      // message below.
      id = R.id.addViewBanner;
      FrameLayout addViewBanner = ViewBindings.findChildViewById(rootView, id);
      if (addViewBanner == null) {
        break missingId;
      }

      // Without a lookup or null check, a root that is not a DrawerLayout throws
      // ClassCastException here rather than the missing-view error.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.historybtn;
      ImageView historybtn = ViewBindings.findChildViewById(rootView, id);
      if (historybtn == null) {
        break missingId;
      }

      id = R.id.menubtn;
      ImageView menubtn = ViewBindings.findChildViewById(rootView, id);
      if (menubtn == null) {
        break missingId;
      }

      // For example, if navigationView is absent, id is R.id.navigationView at the break,
      // receivebtn and sendbtn are never searched, and the message names navigationView.
      id = R.id.navigationView;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.receivebtn;
      Button receivebtn = ViewBindings.findChildViewById(rootView, id);
      if (receivebtn == null) {
        break missingId;
      }

      id = R.id.sendbtn;
      Button sendbtn = ViewBindings.findChildViewById(rootView, id);
      if (sendbtn == null) {
        break missingId;
      }

      return new ActivityDashboardBinding((DrawerLayout) rootView, addViewBanner, drawerLayout,
          historybtn, menubtn, navigationView, receivebtn, sendbtn);
    }
    // getResourceName turns the numeric id into its package:type/name form, and this line runs
    // only after a failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
