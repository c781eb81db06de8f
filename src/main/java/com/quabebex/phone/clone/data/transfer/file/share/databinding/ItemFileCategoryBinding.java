/*
 * Maps the item_file_category layout onto typed fields: a ConstraintLayout root with two
 * TextViews, an AppCompatCheckBox and an ImageView. Both inflate overloads end in bind, which
 * resolves the four children in turn and throws on the first one absent, so a returned instance
 * never holds a null view.
 */
package com.quabebex.phone.clone.data.transfer.file.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabebex.phone.clone.data.transfer.file.share.R;

/**
 * Only bind builds instances; getRoot returns the same ConstraintLayout that bind received.
 */
public final class ItemFileCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView categoryName;

  @NonNull
  public final AppCompatCheckBox cbSelect;

  @NonNull
  public final TextView fileCount;

  @NonNull
  public final ImageView iconImage;

  private ItemFileCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView categoryName, @NonNull AppCompatCheckBox cbSelect,
      @NonNull TextView fileCount, @NonNull ImageView iconImage) {
    this.rootView = rootView;
    this.categoryName = categoryName;
    this.cbSelect = cbSelect;
    this.fileCount = fileCount;
    this.iconImage = iconImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFileCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFileCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout root; addView runs only when
    // attachToParent is true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_file_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFileCategoryBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource ID.
    int id;
    missingId: {
      id = R.id.categoryName;
      // Lookups run in the order categoryName, cbSelect, fileCount, iconImage; if both cbSelect
      // and iconImage are missing, only cbSelect is reported.
      TextView categoryName = ViewBindings.findChildViewById(rootView, id);
      if (categoryName == null) {
        break missingId;
      }

      id = R.id.cbSelect;
      AppCompatCheckBox cbSelect = ViewBindings.findChildViewById(rootView, id);
      if (cbSelect == null) {
        break missingId;
      }

      id = R.id.fileCount;
      TextView fileCount = ViewBindings.findChildViewById(rootView, id);
      if (fileCount == null) {
        break missingId;
      }

      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout only here, after every child is found; another root
      // type fails with ClassCastException.
      return new ItemFileCategoryBinding((ConstraintLayout) rootView, categoryName, cbSelect,
          fileCount, iconImage);
    }
    // Turns the ID left by the failed lookup into its resource name, such as one ending in
    // id/fileCount, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
