/*
 * Wraps one inflated grid-cell layout in a binding that exposes its image and its ConstraintLayout
 * root as final fields. Both inflate overloads inflate the cell's layout resource and hand the
 * root to bind. bind looks up the single required image and throws with its resource name when it
 * is absent. bind can also be called directly on a view inflated elsewhere.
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

public final class ViewGridCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMyGrid;

  /**
   * Points at the same view as rootView, because bind assigns the cast root here instead of
   * searching for a child.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  private ViewGridCellBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivMyGrid,
      @NonNull ConstraintLayout lyConstraint) {
    this.rootView = rootView;
    this.ivMyGrid = ivMyGrid;
    this.lyConstraint = lyConstraint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGridCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGridCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only for layout params here. Attachment happens through the
    // explicit addView below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_grid_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGridCellBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ivMyGrid;
      ImageView ivMyGrid = ViewBindings.findChildViewById(rootView, id);
      if (ivMyGrid == null) {
        break missingId;
      }

      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      return new ViewGridCellBinding((ConstraintLayout) rootView, ivMyGrid, lyConstraint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
