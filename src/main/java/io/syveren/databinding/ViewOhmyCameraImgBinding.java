/*
 * Binds a camera image tile whose ConstraintLayout root holds a picture image and a delete image.
 * The inflate overloads inflate the tile layout and defer to bind. bind looks up ivDeleteImg
 * before ivTakePicture and throws naming the first one missing, so when both are absent only
 * ivDeleteImg is reported.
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

public final class ViewOhmyCameraImgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDeleteImg;

  @NonNull
  public final ImageView ivTakePicture;

  private ViewOhmyCameraImgBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivDeleteImg, @NonNull ImageView ivTakePicture) {
    this.rootView = rootView;
    this.ivDeleteImg = ivDeleteImg;
    this.ivTakePicture = ivTakePicture;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOhmyCameraImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOhmyCameraImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only provides layout params; attaching is the explicit addView
    // below, which requires a non-null parent if attachToParent is true.
    View root = inflater.inflate(R.layout.view_ohmy_camera_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOhmyCameraImgBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ivDeleteImg;
      ImageView ivDeleteImg = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteImg == null) {
        break missingId;
      }

      id = R.id.ivTakePicture;
      ImageView ivTakePicture = ViewBindings.findChildViewById(rootView, id);
      if (ivTakePicture == null) {
        break missingId;
      }

      return new ViewOhmyCameraImgBinding((ConstraintLayout) rootView, ivDeleteImg, ivTakePicture);
    }
    // Resolves the integer id left by the failed lookup to its resource name, so the
    // NullPointerException message names the missing view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
