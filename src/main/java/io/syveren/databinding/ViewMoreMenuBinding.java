/*
 * Holds the views of one more-menu row: two images, the menu name text and the ConstraintLayout
 * root. The inflate overloads inflate the row layout and pass it to bind. bind finds imageView22,
 * then ivIcon, casts the root for lyConstraint, then finds tvMenuName. It throws with the name of
 * the first id it misses, so a returned binding never holds a null field.
 */
package io.syveren.databinding;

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

import io.syveren.R;

public final class ViewMoreMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView22;

  @NonNull
  public final ImageView ivIcon;

  /**
   * Refers to the root itself, the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final TextView tvMenuName;

  private ViewMoreMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView22, @NonNull ImageView ivIcon,
      @NonNull ConstraintLayout lyConstraint, @NonNull TextView tvMenuName) {
    this.rootView = rootView;
    this.imageView22 = imageView22;
    this.ivIcon = ivIcon;
    this.lyConstraint = lyConstraint;
    this.tvMenuName = tvMenuName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMoreMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMoreMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching while still using the parent for layout
    // params; the addView below attaches instead.
    View root = inflater.inflate(R.layout.view_more_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMoreMenuBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.imageView22;
      ImageView imageView22 = ViewBindings.findChildViewById(rootView, id);
      if (imageView22 == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.tvMenuName;
      TextView tvMenuName = ViewBindings.findChildViewById(rootView, id);
      if (tvMenuName == null) {
        break missingId;
      }

      return new ViewMoreMenuBinding((ConstraintLayout) rootView, imageView22, ivIcon, lyConstraint,
          tvMenuName);
    }
    // For example, when imageView22 and ivIcon are found but tvMenuName is not, id holds
    // R.id.tvMenuName here and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
