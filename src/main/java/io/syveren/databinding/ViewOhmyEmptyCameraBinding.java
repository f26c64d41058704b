/*
 * Holds typed references to the image, the count container and the two text views of the
 * view_ohmy_empty_camera layout. The inflate overloads produce the root view and hand it to bind,
 * which searches for four children in a fixed order and stops at the first one that is absent.
 * lyConstraint is never searched for: it is the root view itself, exposed under a second name.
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

public final class ViewOhmyEmptyCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivImage;

  /**
   * Same object as rootView, assigned by the cast in bind, so changes made through either field
   * affect one view.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final ConstraintLayout lyCount;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvMaxCount;

  private ViewOhmyEmptyCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivImage, @NonNull ConstraintLayout lyConstraint,
      @NonNull ConstraintLayout lyCount, @NonNull TextView tvCount,
      @NonNull TextView tvMaxCount) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.lyConstraint = lyConstraint;
    this.lyCount = lyCount;
    this.tvCount = tvCount;
    this.tvMaxCount = tvMaxCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOhmyEmptyCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOhmyEmptyCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout params derived from
    // that parent; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.view_ohmy_empty_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOhmyEmptyCameraBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    missingId: {
      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      // Because the root doubles as lyConstraint, it needs no lookup or null check. A root that is
      // not a ConstraintLayout fails this cast with a ClassCastException before lyCount or either
      // text view is checked.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      // findChildViewById searches beneath the root rather than matching the root itself, so
      // lyCount has to be a separate nested view even though it has the same type as the root.
      id = R.id.lyCount;
      ConstraintLayout lyCount = ViewBindings.findChildViewById(rootView, id);
      if (lyCount == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvMaxCount;
      TextView tvMaxCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxCount == null) {
        break missingId;
      }

      return new ViewOhmyEmptyCameraBinding((ConstraintLayout) rootView, ivImage, lyConstraint,
          lyCount, tvCount, tvMaxCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If ivImage and lyCount exist but tvCount does not, the block exits with id equal to
    // R.id.tvCount, and tvMaxCount is never searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
