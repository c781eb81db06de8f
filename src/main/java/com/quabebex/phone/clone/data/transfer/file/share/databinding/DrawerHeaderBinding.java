/*
 * Holds typed references to the views of the drawer_header layout so callers never look them up by
 * id. Both inflate overloads build the layout and pass its root to bind. bind resolves seven child
 * ids in a fixed order and throws, naming the first one it cannot find; otherwise it hands the
 * root and every child to the private constructor. Because that constructor is reached only after
 * each lookup succeeds, no public field is ever null.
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

public final class DrawerHeaderBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot. bind casts the inflated root to ConstraintLayout, so a
   * layout whose root is another type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ImageView ivDataTransfer;

  @NonNull
  public final ImageView ivDataTransferOffer;

  @NonNull
  public final ConstraintLayout lyCard;

  @NonNull
  public final TextView tvBottom;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTop;

  private DrawerHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backBtn,
      @NonNull ImageView ivDataTransfer, @NonNull ImageView ivDataTransferOffer,
      @NonNull ConstraintLayout lyCard, @NonNull TextView tvBottom, @NonNull TextView tvTitle,
      @NonNull TextView tvTop) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.ivDataTransfer = ivDataTransfer;
    this.ivDataTransferOffer = ivDataTransferOffer;
    this.lyCard = lyCard;
    this.tvBottom = tvBottom;
    this.tvTitle = tvTitle;
    this.tvTop = tvTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater give the root matching layout params, while attaching
    // is left to addView so bind always gets the layout's own root. An attachToParent of true with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.drawer_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so a break leaves id naming the missing view. If
    // lyCard is absent after the first three are found, id ends as R.id.lyCard and tvBottom onward
    // are never searched.
    missingId: {
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.ivDataTransfer;
      ImageView ivDataTransfer = ViewBindings.findChildViewById(rootView, id);
      if (ivDataTransfer == null) {
        break missingId;
      }

      id = R.id.ivDataTransferOffer;
      ImageView ivDataTransferOffer = ViewBindings.findChildViewById(rootView, id);
      if (ivDataTransferOffer == null) {
        break missingId;
      }

      id = R.id.lyCard;
      ConstraintLayout lyCard = ViewBindings.findChildViewById(rootView, id);
      if (lyCard == null) {
        break missingId;
      }

      id = R.id.tvBottom;
      TextView tvBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvBottom == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTop;
      TextView tvTop = ViewBindings.findChildViewById(rootView, id);
      if (tvTop == null) {
        break missingId;
      }

      return new DrawerHeaderBinding((ConstraintLayout) rootView, backBtn, ivDataTransfer,
          ivDataTransferOffer, lyCard, tvBottom, tvTitle, tvTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
