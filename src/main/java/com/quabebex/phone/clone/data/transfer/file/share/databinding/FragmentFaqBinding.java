/*
 * Holds typed references to the views of the fragment_faq layout: a back control, a help button, a
 * scrolling area, a title, and twelve numbered question and answer text views. inflate builds the
 * tree from that layout and hands its root to bind. bind looks up each required view by id and
 * throws a NullPointerException naming the first one it cannot find; otherwise it passes them all
 * to the private constructor. Nothing here sets text or listeners: callers work through the public
 * fields after binding, and the root must be a ConstraintLayout.
 */
package com.quabebex.phone.clone.data.transfer.file.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.quabebex.phone.clone.data.transfer.file.share.R;

public final class FragmentFaqBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView back;

  @NonNull
  public final MaterialButton btnNeedHelp;

  @NonNull
  public final ConstraintLayout constraintLayout3;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView title;

  /**
   * Answer and question fields come in twelve numbered pairs, tvAnswerN with tvQuestionN, and each
   * is a separate required view.
   */
  @NonNull
  public final TextView tvAnswer1;

  @NonNull
  public final TextView tvAnswer10;

  @NonNull
  public final TextView tvAnswer11;

  @NonNull
  public final TextView tvAnswer12;

  @NonNull
  public final TextView tvAnswer2;

  @NonNull
  public final TextView tvAnswer3;

  @NonNull
  public final TextView tvAnswer4;

  @NonNull
  public final TextView tvAnswer5;

  @NonNull
  public final TextView tvAnswer6;

  @NonNull
  public final TextView tvAnswer7;

  @NonNull
  public final TextView tvAnswer8;

  @NonNull
  public final TextView tvAnswer9;

  @NonNull
  public final TextView tvQuestion1;

  @NonNull
  public final TextView tvQuestion10;

  @NonNull
  public final TextView tvQuestion11;

  @NonNull
  public final TextView tvQuestion12;

  @NonNull
  public final TextView tvQuestion2;

  @NonNull
  public final TextView tvQuestion3;

  @NonNull
  public final TextView tvQuestion4;

  @NonNull
  public final TextView tvQuestion5;

  @NonNull
  public final TextView tvQuestion6;

  @NonNull
  public final TextView tvQuestion7;

  @NonNull
  public final TextView tvQuestion8;

  @NonNull
  public final TextView tvQuestion9;

  /**
   * Parameters follow name order, in which 10, 11 and 12 sort right after 1 rather than in numeric
   * order. bind passes its locals in this same sequence. Almost all parameters are TextView, so a
   * misaligned list still compiles but fills fields with the wrong views; adding or renaming a
   * view means keeping both lists in step.
   */
  private FragmentFaqBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView back,
      @NonNull MaterialButton btnNeedHelp, @NonNull ConstraintLayout constraintLayout3,
      @NonNull NestedScrollView scrollView, @NonNull TextView title, @NonNull TextView tvAnswer1,
      @NonNull TextView tvAnswer10, @NonNull TextView tvAnswer11, @NonNull TextView tvAnswer12,
      @NonNull TextView tvAnswer2, @NonNull TextView tvAnswer3, @NonNull TextView tvAnswer4,
      @NonNull TextView tvAnswer5, @NonNull TextView tvAnswer6, @NonNull TextView tvAnswer7,
      @NonNull TextView tvAnswer8, @NonNull TextView tvAnswer9, @NonNull TextView tvQuestion1,
      @NonNull TextView tvQuestion10, @NonNull TextView tvQuestion11,
      @NonNull TextView tvQuestion12, @NonNull TextView tvQuestion2, @NonNull TextView tvQuestion3,
      @NonNull TextView tvQuestion4, @NonNull TextView tvQuestion5, @NonNull TextView tvQuestion6,
      @NonNull TextView tvQuestion7, @NonNull TextView tvQuestion8, @NonNull TextView tvQuestion9) {
    this.rootView = rootView;
    this.back = back;
    this.btnNeedHelp = btnNeedHelp;
    this.constraintLayout3 = constraintLayout3;
    this.scrollView = scrollView;
    this.title = title;
    this.tvAnswer1 = tvAnswer1;
    this.tvAnswer10 = tvAnswer10;
    this.tvAnswer11 = tvAnswer11;
    this.tvAnswer12 = tvAnswer12;
    this.tvAnswer2 = tvAnswer2;
    this.tvAnswer3 = tvAnswer3;
    this.tvAnswer4 = tvAnswer4;
    this.tvAnswer5 = tvAnswer5;
    this.tvAnswer6 = tvAnswer6;
    this.tvAnswer7 = tvAnswer7;
    this.tvAnswer8 = tvAnswer8;
    this.tvAnswer9 = tvAnswer9;
    this.tvQuestion1 = tvQuestion1;
    this.tvQuestion10 = tvQuestion10;
    this.tvQuestion11 = tvQuestion11;
    this.tvQuestion12 = tvQuestion12;
    this.tvQuestion2 = tvQuestion2;
    this.tvQuestion3 = tvQuestion3;
    this.tvQuestion4 = tvQuestion4;
    this.tvQuestion5 = tvQuestion5;
    this.tvQuestion6 = tvQuestion6;
    this.tvQuestion7 = tvQuestion7;
    this.tvQuestion8 = tvQuestion8;
    this.tvQuestion9 = tvQuestion9;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Same object that bind cast from its argument, so callers add this to a container when
    // inflate did not attach it.
    return rootView;
  }

  @NonNull
  public static FragmentFaqBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container until one is
    // assigned when it is added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFaqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. When attachToParent is true, addView attaches the
    // root afterwards, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_faq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the freshly inflated root whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static FragmentFaqBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      // Lookups run in the same name order as the constructor, so when several views are absent
      // the message names the earliest. For example, tvAnswer10 is reported before tvAnswer2.
      id = R.id.back;
      AppCompatImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.btnNeedHelp;
      MaterialButton btnNeedHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnNeedHelp == null) {
        break missingId;
      }

      id = R.id.constraintLayout3;
      ConstraintLayout constraintLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout3 == null) {
        break missingId;
      }

      id = R.id.scrollView;
      // Every lookup is required and no field may be left null, so a missing scrollView fails the
      // whole bind here.
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // findChildViewById is generic and its result is cast to the local's type. A view of another
      // type under one of these ids would therefore raise ClassCastException instead of the
      // missing-view exception.
      id = R.id.tvAnswer1;
      TextView tvAnswer1 = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswer1 == null) {
        break missingId;
      }

      id = R.id.tvAnswer10;
      TextView tvAnswer10 = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswer10 == null) {
        break missingId;
      }

      id = R.id.tvAnswer11;
      TextView tvAnswer11 = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswer11 == null) {
        break missingId;
      }

      id = R.id.tvAnswer12;
      TextView tvAnswer12 = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswer12 == null) {
        break missingId;
      }

      id = R.id.tvAnswer2;
      TextView tvAnswer2 = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswer2 == null) {
        break missingId;
      }

      id = R.id.tvAnswer3;
      TextView tvAnswer3 = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswer3 == null) {
        break missingId;
      }

      id = R.id.tvAnswer4;
      TextView tvAnswer4 = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswer4 == null) {
        break missingId;
      }

      id = R.id.tvAnswer5;
      TextView tvAnswer5 = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswer5 == null) {
        break missingId;
      }

      id = R.id.tvAnswer6;
      TextView tvAnswer6 = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswer6 == null) {
        break missingId;
      }

      id = R.id.tvAnswer7;
      TextView tvAnswer7 = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswer7 == null) {
        break missingId;
      }

      id = R.id.tvAnswer8;
      TextView tvAnswer8 = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswer8 == null) {
        break missingId;
      }

      id = R.id.tvAnswer9;
      TextView tvAnswer9 = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswer9 == null) {
        break missingId;
      }

      // Questions are checked only after all twelve answers, so a missing question is reported
      // only when every answer is present.
      id = R.id.tvQuestion1;
      TextView tvQuestion1 = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion1 == null) {
        break missingId;
      }

      id = R.id.tvQuestion10;
      TextView tvQuestion10 = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion10 == null) {
        break missingId;
      }

      id = R.id.tvQuestion11;
      TextView tvQuestion11 = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion11 == null) {
        break missingId;
      }

      id = R.id.tvQuestion12;
      TextView tvQuestion12 = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion12 == null) {
        break missingId;
      }

      id = R.id.tvQuestion2;
      TextView tvQuestion2 = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion2 == null) {
        break missingId;
      }

      id = R.id.tvQuestion3;
      TextView tvQuestion3 = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion3 == null) {
        break missingId;
      }

      id = R.id.tvQuestion4;
      TextView tvQuestion4 = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion4 == null) {
        break missingId;
      }

      id = R.id.tvQuestion5;
      TextView tvQuestion5 = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion5 == null) {
        break missingId;
      }

      id = R.id.tvQuestion6;
      TextView tvQuestion6 = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion6 == null) {
        break missingId;
      }

      id = R.id.tvQuestion7;
      TextView tvQuestion7 = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion7 == null) {
        break missingId;
      }

      id = R.id.tvQuestion8;
      TextView tvQuestion8 = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion8 == null) {
        break missingId;
      }

      id = R.id.tvQuestion9;
      TextView tvQuestion9 = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion9 == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups succeed; a root that is not a
      // ConstraintLayout throws ClassCastException instead of the missing-view exception.
      return new FragmentFaqBinding((ConstraintLayout) rootView, back, btnNeedHelp,
          constraintLayout3, scrollView, title, tvAnswer1, tvAnswer10, tvAnswer11, tvAnswer12,
          tvAnswer2, tvAnswer3, tvAnswer4, tvAnswer5, tvAnswer6, tvAnswer7, tvAnswer8, tvAnswer9,
          tvQuestion1, tvQuestion10, tvQuestion11, tvQuestion12, tvQuestion2, tvQuestion3,
          tvQuestion4, tvQuestion5, tvQuestion6, tvQuestion7, tvQuestion8, tvQuestion9);
    }
    // Reached only through a break out of the missingId block, since a run that finds every view
    // returns inside it.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if only tvQuestion9 is absent, every earlier lookup passes and the message ends
    // with the resource name of tvQuestion9.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
