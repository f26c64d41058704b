/*
 * Binds the view_row_number_picker layout, a LinearLayout root with two ImageViews and a TextView,
 * all required. inflate inflates the resource and calls bind, which finds ivMinus, ivPlus and
 * tvCount by id in that order and uses the root itself as lyConstraint. The first id that is not
 * found aborts binding with a NullPointerException naming it.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRowNumberPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMinus;

  @NonNull
  public final ImageView ivPlus;

  @NonNull
  public final LinearLayout lyConstraint;

  @NonNull
  public final TextView tvCount;

  private ViewRowNumberPickerBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivMinus,
      @NonNull ImageView ivPlus, @NonNull LinearLayout lyConstraint, @NonNull TextView tvCount) {
    this.rootView = rootView;
    this.ivMinus = ivMinus;
    this.ivPlus = ivPlus;
    this.lyConstraint = lyConstraint;
    this.tvCount = tvCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowNumberPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowNumberPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so layout parameters come from parent. addView attaches the view
    // only when asked, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_row_number_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowNumberPickerBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so a break carries the id that failed. With ivPlus
    // absent, the message names ivPlus and tvCount is never searched.
    missingId: {
      id = R.id.ivMinus;
      ImageView ivMinus = ViewBindings.findChildViewById(rootView, id);
      if (ivMinus == null) {
        break missingId;
      }

      id = R.id.ivPlus;
      ImageView ivPlus = ViewBindings.findChildViewById(rootView, id);
      if (ivPlus == null) {
        break missingId;
      }

      // lyConstraint is the root cast to LinearLayout rather than a child lookup, so it is the
      // same object getRoot returns.
      LinearLayout lyConstraint = (LinearLayout) rootView;

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      return new ViewRowNumberPickerBinding((LinearLayout) rootView, ivMinus, ivPlus, lyConstraint,
          tvCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
