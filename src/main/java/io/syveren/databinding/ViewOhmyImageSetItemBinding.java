/*
 * Wraps the view_ohmy_image_set_item layout so callers reach its image view and its
 * ConstraintLayout root through typed final fields. Both inflate paths end in bind. bind verifies
 * that the one required child exists, then reuses the root as lyImageSetItem.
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

public final class ViewOhmyImageSetItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivImageSetItem;

  /**
   * Alias of rootView: bind assigns the root object itself to this field.
   */
  @NonNull
  public final ConstraintLayout lyImageSetItem;

  private ViewOhmyImageSetItemBinding(@NonNull ConstraintLayout rootView,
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
  public static ViewOhmyImageSetItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOhmyImageSetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done here with addView instead of through the inflater, so the result is the
    // inflated root in both cases; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_ohmy_image_set_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOhmyImageSetItemBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    missingId: {
      id = R.id.ivImageSetItem;
      ImageView ivImageSetItem = ViewBindings.findChildViewById(rootView, id);
      if (ivImageSetItem == null) {
        break missingId;
      }

      // The root's own type decides success here: anything but a ConstraintLayout raises
      // ClassCastException, not the missing-view exception.
      ConstraintLayout lyImageSetItem = (ConstraintLayout) rootView;

      return new ViewOhmyImageSetItemBinding((ConstraintLayout) rootView, ivImageSetItem,
          lyImageSetItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // With a single required child, reaching this line means ivImageSetItem was absent, and
    // getResourceName turns its id into the name shown in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
