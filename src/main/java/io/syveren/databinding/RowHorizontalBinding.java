/*
 * Binds row_horizontal, whose ConstraintLayout root holds an ImageView and a RecyclerView, to
 * typed final fields. Both inflate overloads end in bind, which resolves the two children in order
 * and either returns the binding or throws naming the first absent ID.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Holds typed references to the views of row_horizontal, rooted at a ConstraintLayout.
 */
public final class RowHorizontalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivRemove;

  @NonNull
  public final RecyclerView rvHorizontal;

  private RowHorizontalBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivRemove,
      @NonNull RecyclerView rvHorizontal) {
    this.rootView = rootView;
    this.ivRemove = ivRemove;
    this.rvHorizontal = rvHorizontal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater build layout parameters for
    // that parent without adding the view. The later addView does the attaching, and only when
    // attachToParent asks for it.
    View root = inflater.inflate(R.layout.row_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowHorizontalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivRemove;
      ImageView ivRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivRemove == null) {
        break missingId;
      }

      id = R.id.rvHorizontal;
      RecyclerView rvHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (rvHorizontal == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root of any other view type fails here with a
      // ClassCastException, after both children have already been found.
      return new RowHorizontalBinding((ConstraintLayout) rootView, ivRemove, rvHorizontal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
