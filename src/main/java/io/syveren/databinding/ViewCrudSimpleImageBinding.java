/*
 * Binds the view_crud_simple_image layout, whose root is a LinearLayout, to an ImageView, a
 * ConstraintLayout, a TextView and the root itself. lySimpleImage and getRoot() return the same
 * view. Callers inflate through either inflate overload or pass an existing root to bind. bind
 * looks up three children by id in order and stops at the first one missing.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewCrudSimpleImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSimpleImage;

  @NonNull
  public final LinearLayout lySimpleImage;

  @NonNull
  public final ConstraintLayout lySimpleImageItem;

  @NonNull
  public final TextView textView21;

  private ViewCrudSimpleImageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivSimpleImage, @NonNull LinearLayout lySimpleImage,
      @NonNull ConstraintLayout lySimpleImageItem, @NonNull TextView textView21) {
    this.rootView = rootView;
    this.ivSimpleImage = ivSimpleImage;
    this.lySimpleImage = lySimpleImage;
    this.lySimpleImageItem = lySimpleImageItem;
    this.textView21 = textView21;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCrudSimpleImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCrudSimpleImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes the root's layout params. Attachment happens below and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_crud_simple_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCrudSimpleImageBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be named in the error.
    int id;
    missingId: {
      // ivSimpleImage, lySimpleImageItem and textView21 are checked in that order. If
      // lySimpleImageItem is absent, the block ends before textView21 is looked up.
      id = R.id.ivSimpleImage;
      ImageView ivSimpleImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSimpleImage == null) {
        break missingId;
      }

      // lySimpleImage is the root cast to LinearLayout, because findChildViewById does not match
      // the root itself. The cast throws ClassCastException for any other root type.
      LinearLayout lySimpleImage = (LinearLayout) rootView;

      id = R.id.lySimpleImageItem;
      ConstraintLayout lySimpleImageItem = ViewBindings.findChildViewById(rootView, id);
      if (lySimpleImageItem == null) {
        break missingId;
      }

      id = R.id.textView21;
      TextView textView21 = ViewBindings.findChildViewById(rootView, id);
      if (textView21 == null) {
        break missingId;
      }

      // rootView and lySimpleImage are the same object, so either field reaches the layout root.
      return new ViewCrudSimpleImageBinding((LinearLayout) rootView, ivSimpleImage, lySimpleImage,
          lySimpleImageItem, textView21);
    }
    // The id left by the failed step is reported by name, for example package:id/textView21.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
