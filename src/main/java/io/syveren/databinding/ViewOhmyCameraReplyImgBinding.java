/*
 * Binds the two image views of the view_ohmy_camera_reply_img layout to typed fields under a
 * ConstraintLayout root. Both inflate overloads build the view tree and pass it to bind, and
 * callers that already hold the inflated view can call bind directly. bind checks each required
 * child in a fixed order and builds the holder only when every one is present; otherwise it
 * throws, naming the first child that is absent.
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

/**
 * The constructor is private, so instances come only from bind, and every field is final and set
 * once.
 */
public final class ViewOhmyCameraReplyImgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDeleteImg;

  @NonNull
  public final ImageView ivTakePicture;

  private ViewOhmyCameraReplyImgBinding(@NonNull ConstraintLayout rootView,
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
  public static ViewOhmyCameraReplyImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOhmyCameraReplyImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed while attachToRoot is false, so the inflater can build layout params
    // from it without adding the view. The view is added below only when asked, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_ohmy_camera_reply_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOhmyCameraReplyImgBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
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

      // The cast expects the layout's top element to be a ConstraintLayout; any other root type
      // fails here with a ClassCastException rather than the missing-view error.
      return new ViewOhmyCameraReplyImgBinding((ConstraintLayout) rootView, ivDeleteImg,
          ivTakePicture);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if ivDeleteImg is found but ivTakePicture is not, id still holds
    // R.id.ivTakePicture at the break, so the message names that view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
