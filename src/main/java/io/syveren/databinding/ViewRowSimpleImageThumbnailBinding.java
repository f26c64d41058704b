/*
 * Binds the thumbnail row layout to typed fields: its LinearLayout root, two ImageViews and a
 * ConstraintLayout found under it. Callers get an instance from inflate, which inflates
 * R.layout.view_row_simple_image_thumbnail and passes the result to bind, or from bind alone when
 * the view tree already exists. bind looks up each child by id in a fixed order and throws on the
 * first one it cannot find, so every field of a returned binding is set.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRowSimpleImageThumbnailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSimpleImage;

  @NonNull
  public final ImageView ivVideoIcon;

  /**
   * Not a separate child: bind fills this with the root view itself, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout lySimpleImage;

  @NonNull
  public final ConstraintLayout lySimpleImageItem;

  private ViewRowSimpleImageThumbnailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivSimpleImage, @NonNull ImageView ivVideoIcon,
      @NonNull LinearLayout lySimpleImage, @NonNull ConstraintLayout lySimpleImageItem) {
    this.rootView = rootView;
    this.ivSimpleImage = ivSimpleImage;
    this.ivVideoIcon = ivVideoIcon;
    this.lySimpleImage = lySimpleImage;
    this.lySimpleImageItem = lySimpleImageItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowSimpleImageThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowSimpleImageThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent lets the inflater build layout params for it, while false holds off attaching;
    // with attachToParent true, parent must not be null for addView.
    View root = inflater.inflate(R.layout.view_row_simple_image_thumbnail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowSimpleImageThumbnailBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.ivSimpleImage;
      ImageView ivSimpleImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSimpleImage == null) {
        break missingId;
      }

      id = R.id.ivVideoIcon;
      ImageView ivVideoIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoIcon == null) {
        break missingId;
      }

      // The root doubles as this field, so no lookup is done, and a root that is not a
      // LinearLayout fails here with ClassCastException instead of the missing-view error.
      LinearLayout lySimpleImage = (LinearLayout) rootView;

      id = R.id.lySimpleImageItem;
      ConstraintLayout lySimpleImageItem = ViewBindings.findChildViewById(rootView, id);
      if (lySimpleImageItem == null) {
        break missingId;
      }

      return new ViewRowSimpleImageThumbnailBinding((LinearLayout) rootView, ivSimpleImage,
          ivVideoIcon, lySimpleImage, lySimpleImageItem);
    }
    // Reached only by a break; e.g. if ivVideoIcon is absent, id still holds R.id.ivVideoIcon and
    // its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
