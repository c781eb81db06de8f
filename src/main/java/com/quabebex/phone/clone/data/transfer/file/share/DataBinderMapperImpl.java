/*
 * Routes a layout id and its root view to the matching binding class. getDataBinder turns the
 * resource id into a small local index, confirms that the root's tag names the same layout, and
 * then constructs the binding. getLayoutId works the other way, from a tag string back to a
 * resource id. Layouts outside the three produce null from getDataBinder and 0 from getLayoutId.
 */
package com.quabebex.phone.clone.data.transfer.file.share;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quabebex.phone.clone.data.transfer.file.share.databinding.DialogAdLoadingBindingImpl;
import com.quabebex.phone.clone.data.transfer.file.share.databinding.DialogPremiumBindingImpl;
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentExitDialogBindingImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the app's three data-binding layouts to their BindingImpl classes. The root view of each
 * layout carries the tag "layout/<name>_0"; a root with another tag is rejected.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indexes start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 can only
   * mean that the layout is not one of these.
   */
  private static final int LAYOUT_DIALOGADLOADING = 1;

  private static final int LAYOUT_DIALOGPREMIUM = 2;

  private static final int LAYOUT_FRAGMENTEXITDIALOG = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_ad_loading, LAYOUT_DIALOGADLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_premium, LAYOUT_DIALOGPREMIUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_exit_dialog, LAYOUT_FRAGMENTEXITDIALOG);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.dialog_premium gives 2 and goes to that case, while any other layout
    // gives 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      // Once the layout id is known, a root with no tag throws instead of returning null.
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case LAYOUT_DIALOGADLOADING: {
          // The tag must match the layout id. For example, a dialog_premium root passed with
          // dialog_ad_loading's id fails here, and the message includes the tag it actually
          // carries.
          if ("layout/dialog_ad_loading_0".equals(tag)) {
            return new DialogAdLoadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_ad_loading is invalid. Received: " + tag);
        }
        case LAYOUT_DIALOGPREMIUM: {
          if ("layout/dialog_premium_0".equals(tag)) {
            return new DialogPremiumBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_premium is invalid. Received: " + tag);
        }
        case LAYOUT_FRAGMENTEXITDIALOG: {
          if ("layout/fragment_exit_dialog_0".equals(tag)) {
            return new FragmentExitDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_exit_dialog is invalid. Received: " + tag);
        }
      }
    }
    // Null means the layout id was not registered, and this includes a layoutId of 0.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // None of the layouts has a merge root, so there is never more than one root view to bind.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only local id 0 ("_all") is registered, so any other id returns null.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // No other mappers are chained behind this one.
    return Collections.emptyList();
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys must match, character for character, the tags checked in getDataBinder, including the
     * _0 suffix; otherwise getLayoutId returns 0.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/dialog_ad_loading_0", R.layout.dialog_ad_loading);
      sKeys.put("layout/dialog_premium_0", R.layout.dialog_premium);
      sKeys.put("layout/fragment_exit_dialog_0", R.layout.fragment_exit_dialog);
    }
  }
}
