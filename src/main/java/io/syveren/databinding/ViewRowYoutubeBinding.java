/*
 * Binds the view_row_youtube layout, whose only bound view is its ConstraintLayout root, exposed
 * through getRoot and also as lyConstraint. inflate builds the tree detached, optionally adds it
 * to parent, and passes the root to bind. bind does no child lookups, so it cannot fail with a
 * missing-view error.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import io.syveren.R;

public final class ViewRowYoutubeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout lyConstraint;

  private ViewRowYoutubeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout lyConstraint) {
    this.rootView = rootView;
    this.lyConstraint = lyConstraint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowYoutubeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowYoutubeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply layout params without adding the view
    // yet.
    View root = inflater.inflate(R.layout.view_row_youtube, parent, false);
    // When attachToParent is true, parent must not be null, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowYoutubeBinding bind(@NonNull View rootView) {
    // With no lookups there is no id to report, so a null root is rejected with a plain
    // NullPointerException naming the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ConstraintLayout throws ClassCastException here.
    ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

    return new ViewRowYoutubeBinding((ConstraintLayout) rootView, lyConstraint);
  }
}
