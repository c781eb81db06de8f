/*
 * Binds the fragment_send_to_pc layout to typed references for seven required views: a back image,
 * a copy Button, a QR ImageView and four TextViews. Inflation always ends in bind, which looks the
 * ids up in a fixed order and throws naming the first one missing, so every field of a returned
 * binding is non-null.
 */
package com.quabebex.phone.clone.data.transfer.file.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabebex.phone.clone.data.transfer.file.share.R;

/**
 * View binding for fragment_send_to_pc: status, address with copy button, PIN and QR code.
 */
public final class FragmentSendToPcBinding implements ViewBinding {
  /**
   * Exposed through getRoot; bind requires it to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final Button btnCopyUrl;

  @NonNull
  public final ImageView qrImageView;

  @NonNull
  public final TextView tvPin;

  @NonNull
  public final TextView tvPinLabel;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvUrl;

  /**
   * Only bind creates instances, passing views it has already found.
   */
  private FragmentSendToPcBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView back,
      @NonNull Button btnCopyUrl,
      @NonNull ImageView qrImageView,
      @NonNull TextView tvPin,
      @NonNull TextView tvPinLabel,
      @NonNull TextView tvStatus,
      @NonNull TextView tvUrl) {
    this.rootView = rootView;
    this.back = back;
    this.btnCopyUrl = btnCopyUrl;
    this.qrImageView = qrImageView;
    this.tvPin = tvPin;
    this.tvPinLabel = tvPinLabel;
    this.tvStatus = tvStatus;
    this.tvUrl = tvUrl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSendToPcBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment; the root gets no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSendToPcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this layout's root, not the parent.
    View root = inflater.inflate(R.layout.fragment_send_to_pc, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSendToPcBinding bind(@NonNull View rootView) {
    int id;
    // Order of lookup is back, btnCopyUrl, qrImageView, tvPin, tvPinLabel, tvStatus, tvUrl; id is
    // updated before each, so a break leaves it on the first missing view.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.btnCopyUrl;
      Button btnCopyUrl = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyUrl == null) {
        break missingId;
      }

      id = R.id.qrImageView;
      ImageView qrImageView = ViewBindings.findChildViewById(rootView, id);
      if (qrImageView == null) {
        break missingId;
      }

      id = R.id.tvPin;
      TextView tvPin = ViewBindings.findChildViewById(rootView, id);
      if (tvPin == null) {
        break missingId;
      }

      id = R.id.tvPinLabel;
      TextView tvPinLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPinLabel == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvUrl;
      TextView tvUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvUrl == null) {
        break missingId;
      }

      // Runs only after all seven lookups succeed; the cast fails if the root is not a
      // ConstraintLayout.
      return new FragmentSendToPcBinding((ConstraintLayout) rootView, back, btnCopyUrl, qrImageView,
          tvPin, tvPinLabel, tvStatus, tvUrl);
    }
    // Converts the numeric id to a name such as package:id/tvPin so the exception says which view
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
