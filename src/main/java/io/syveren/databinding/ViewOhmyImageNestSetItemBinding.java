/*
 * Exposes the single image view of the view_ohmy_image_nest_set_item layout, together with its
 * ConstraintLayout root under a second name. inflate builds the view tree and delegates to bind.
 * bind needs only ivImageSetItem to be present and takes lyImageSetItem straight from the root.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewOhmyImageNestSetItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivImageSetItem;

  /**
   * Refers to the same ConstraintLayout instance as rootView; it is not a separate child.
   */
  @NonNull
  public final ConstraintLayout lyImageSetItem;

  private ViewOhmyImageNestSetItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivImageSetItem, @NonNull ConstraintLayout lyImageSetItem) {
    this.rootView = rootView;
    this.ivImageSetItem = ivImageSetItem;
    this.lyImageSetItem = lyImageSetItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOhmyImageNestSetItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOhmyImageNestSetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params even when the view is not attached; attaching with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.view_ohmy_image_nest_set_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOhmyImageNestSetItemBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    missingId: {
      id = R.id.ivImageSetItem;
      ImageView ivImageSetItem = ViewBindings.findChildViewById(rootView, id);
      if (ivImageSetItem == null) {
        break missingId;
      }

      // No lookup is needed here, but a root of any other type throws ClassCastException at this
      // cast.
      ConstraintLayout lyImageSetItem = (ConstraintLayout) rootView;

      return new ViewOhmyImageNestSetItemBinding((ConstraintLayout) rootView, ivImageSetItem,
          lyImageSetItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only one lookup can break out of the block, so this message can only ever name
    // ivImageSetItem.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
