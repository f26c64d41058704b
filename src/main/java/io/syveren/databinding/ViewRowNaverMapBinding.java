/*
 * Binds the view_row_naver_map layout, a ConstraintLayout root holding a FrameLayout and a
 * FragmentContainerView, both required. inflate builds the tree and calls bind. bind checks
 * container and then map, uses the root as lyConstraint, and throws a NullPointerException with
 * the first missing id's resource name.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRowNaverMapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final FragmentContainerView map;

  private ViewRowNaverMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout container, @NonNull ConstraintLayout lyConstraint,
      @NonNull FragmentContainerView map) {
    this.rootView = rootView;
    this.container = container;
    this.lyConstraint = lyConstraint;
    this.map = map;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowNaverMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowNaverMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the root only takes layout parameters from parent. Attaching is a
    // separate addView call and needs parent to be non-null.
    View root = inflater.inflate(R.layout.view_row_naver_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowNaverMapBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The cast comes after container is found, so a root that is not a ConstraintLayout throws
      // ClassCastException here rather than the missing-id exception.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.map;
      // The FragmentContainerView is only located here, and nothing in bind puts a fragment into
      // it.
      FragmentContainerView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      return new ViewRowNaverMapBinding((ConstraintLayout) rootView, container, lyConstraint, map);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
