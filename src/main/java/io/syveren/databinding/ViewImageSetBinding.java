/*
 * Wraps a single-image layout whose root is a ConstraintLayout; besides the root, the binding
 * exposes only that image. The inflate overloads inflate the layout and pass it to bind, which
 * returns a binding when the image is found and otherwise throws with its resource name.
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

public final class ViewImageSetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivImageSetItem;

  private ViewImageSetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivImageSetItem) {
    this.rootView = rootView;
    this.ivImageSetItem = ivImageSetItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewImageSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewImageSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; the explicit addView below does, so attachToParent true
    // with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.view_image_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewImageSetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ivImageSetItem;
      ImageView ivImageSetItem = ViewBindings.findChildViewById(rootView, id);
      if (ivImageSetItem == null) {
        break missingId;
      }

      // The root is cast only here, after the lookup, so a missing image is reported before a
      // wrong root type could raise ClassCastException.
      return new ViewImageSetBinding((ConstraintLayout) rootView, ivImageSetItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
