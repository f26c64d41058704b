/*
 * Binds the view_ref_multi_item layout, a ConstraintLayout row holding a CheckBox and a TextView.
 * Both inflate overloads end in bind, which looks up the two children, reuses the root as
 * lyRefItem and throws when a child id is missing.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRefMultiItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ConstraintLayout lyRefItem;

  @NonNull
  public final TextView tvRefItem;

  private ViewRefMultiItemBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox checkBox,
      @NonNull ConstraintLayout lyRefItem, @NonNull TextView tvRefItem) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.lyRefItem = lyRefItem;
    this.tvRefItem = tvRefItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRefMultiItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRefMultiItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_ref_multi_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRefMultiItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked before tvRefItem, so when both are missing the exception names checkBox.
      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      // Aliases the root rather than searching for it, so lyRefItem and getRoot() are one object;
      // a root of another class throws ClassCastException.
      ConstraintLayout lyRefItem = (ConstraintLayout) rootView;

      id = R.id.tvRefItem;
      TextView tvRefItem = ViewBindings.findChildViewById(rootView, id);
      if (tvRefItem == null) {
        break missingId;
      }

      return new ViewRefMultiItemBinding((ConstraintLayout) rootView, checkBox, lyRefItem,
          tvRefItem);
    }
    // Reached only via a break; getResourceName converts id into the package:type/entry name used
    // in the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
