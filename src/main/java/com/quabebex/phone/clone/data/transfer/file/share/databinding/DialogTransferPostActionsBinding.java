/*
 * Holds the views of the dialog_transfer_post_actions layout: a ConstraintLayout root with two
 * TextViews that act as buttons, an ImageView and a title. bind looks up btnExchangeRoles,
 * btnGoToHome, ivIcon and tvTitle in that order. The first one not found ends the lookup with a
 * NullPointerException naming its id. Both inflate overloads inflate the layout unattached,
 * optionally add it to the parent, and then bind it. The result is a holder whose final fields
 * point into that single inflated layout.
 */
package com.quabebex.phone.clone.data.transfer.file.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabebex.phone.clone.data.transfer.file.share.R;

/**
 * Only bind can create an instance, and every field is final once the constructor runs.
 */
public final class DialogTransferPostActionsBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnExchangeRoles;

  @NonNull
  public final TextView btnGoToHome;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvTitle;

  private DialogTransferPostActionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnExchangeRoles, @NonNull TextView btnGoToHome, @NonNull ImageView ivIcon,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnExchangeRoles = btnExchangeRoles;
    this.btnGoToHome = btnGoToHome;
    this.ivIcon = ivIcon;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTransferPostActionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not resolved against a container, and the view
    // starts detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTransferPostActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false even when attaching is wanted, because inflate would otherwise return
    // parent and bind needs the layout root.
    View root = inflater.inflate(R.layout.dialog_transfer_post_actions, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTransferPostActionsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // A break from this labeled block leaves id naming the view that was missing; for example, if
    // ivIcon is absent, tvTitle is never looked up.
    missingId: {
      id = R.id.btnExchangeRoles;
      TextView btnExchangeRoles = ViewBindings.findChildViewById(rootView, id);
      if (btnExchangeRoles == null) {
        break missingId;
      }

      id = R.id.btnGoToHome;
      TextView btnGoToHome = ViewBindings.findChildViewById(rootView, id);
      if (btnGoToHome == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if this layout's root is not a
      // ConstraintLayout.
      return new DialogTransferPostActionsBinding((ConstraintLayout) rootView, btnExchangeRoles,
          btnGoToHome, ivIcon, tvTitle);
    }
    // getResourceName converts the id into its package:type/entry name so that the exception
    // message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
