/*
 * Binds the views of the fragment_receive_data layout to typed final fields, including an
 * animation view and a native ad template. inflate builds the tree and passes its root to bind.
 * bind finds ten child views by id in order and throws on the first one absent, naming its id.
 * Only a full set reaches the private constructor, so no field of a built object is null. The
 * mainLayout field is the root itself and matches getRoot.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.ads.nativetemplates.TemplateView;
import com.quabebex.phone.clone.data.transfer.file.share.R;

public final class FragmentReceiveDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TemplateView adNative;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ConstraintLayout connectionLayout;

  @NonNull
  public final ConstraintLayout constraintLayout3;

  @NonNull
  public final RecyclerView itemReceivingRecyclerView;

  /**
   * Required like every other view here; a layout without R.id.lottieAnimation makes bind throw
   * instead of leaving this null.
   */
  @NonNull
  public final LottieAnimationView lottieAnimation;

  /**
   * Same object as rootView, taken from the root instead of by id lookup.
   */
  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final TextView nativeAdLoader;

  @NonNull
  public final TextView note;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvWaitingForFiles;

  /**
   * Private, so bind is the only way to build one and every argument has already been checked for
   * null.
   */
  private FragmentReceiveDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull TemplateView adNative, @NonNull ImageView back,
      @NonNull ConstraintLayout connectionLayout, @NonNull ConstraintLayout constraintLayout3,
      @NonNull RecyclerView itemReceivingRecyclerView,
      @NonNull LottieAnimationView lottieAnimation, @NonNull ConstraintLayout mainLayout,
      @NonNull TextView nativeAdLoader, @NonNull TextView note, @NonNull TextView title,
      @NonNull TextView tvWaitingForFiles) {
    this.rootView = rootView;
    this.adNative = adNative;
    this.back = back;
    this.connectionLayout = connectionLayout;
    this.constraintLayout3 = constraintLayout3;
    this.itemReceivingRecyclerView = itemReceivingRecyclerView;
    this.lottieAnimation = lottieAnimation;
    this.mainLayout = mainLayout;
    this.nativeAdLoader = nativeAdLoader;
    this.note = note;
    this.title = title;
    this.tvWaitingForFiles = tvWaitingForFiles;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReceiveDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the returned root is detached and its layout params
    // are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReceiveDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the layout root; attaching in the inflater would
    // return the parent instead and break bind.
    View root = inflater.inflate(R.layout.fragment_receive_data, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReceiveDataBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id kept for the error message.
    int id;
    // The block exits early with id set to the first view not found, so later views are never
    // searched once one fails.
    missingId: {
      id = R.id.adNative;
      TemplateView adNative = ViewBindings.findChildViewById(rootView, id);
      if (adNative == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.connectionLayout;
      ConstraintLayout connectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectionLayout == null) {
        break missingId;
      }

      id = R.id.constraintLayout3;
      ConstraintLayout constraintLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout3 == null) {
        break missingId;
      }

      id = R.id.item_receiving_recyclerView;
      RecyclerView itemReceivingRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (itemReceivingRecyclerView == null) {
        break missingId;
      }

      id = R.id.lottieAnimation;
      LottieAnimationView lottieAnimation = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimation == null) {
        break missingId;
      }

      // The root is not among the children that the lookups search, so it is cast directly. Coming
      // after six lookups, this cast fails with ClassCastException for a root of another type even
      // when all earlier views exist.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      id = R.id.nativeAdLoader;
      TextView nativeAdLoader = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdLoader == null) {
        break missingId;
      }

      id = R.id.note;
      TextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvWaitingForFiles;
      TextView tvWaitingForFiles = ViewBindings.findChildViewById(rootView, id);
      if (tvWaitingForFiles == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; the root is cast again here for the private
      // field, so rootView and mainLayout refer to one object.
      return new FragmentReceiveDataBinding((ConstraintLayout) rootView, adNative, back,
          connectionLayout, constraintLayout3, itemReceivingRecyclerView, lottieAnimation,
          mainLayout, nativeAdLoader, note, title, tvWaitingForFiles);
    }
    // id holds whichever lookup failed first. For example, if note and title are both absent, the
    // message names note because it is checked earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
