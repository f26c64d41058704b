/*
 * Binds the view_combine_category layout, a ConstraintLayout root holding a RecyclerView, to two
 * fields. lyConstraint is the root itself, so it and getRoot() return the same object. Inflation
 * goes through either inflate overload to bind, and bind can also wrap a root inflated elsewhere.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewCombineCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final RecyclerView rvList;

  private ViewCombineCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout lyConstraint, @NonNull RecyclerView rvList) {
    this.rootView = rootView;
    this.lyConstraint = lyConstraint;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCombineCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCombineCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false yields layout params without attaching; a true
    // attachToParent then adds the root below and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_combine_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCombineCategoryBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be named in the error.
    int id;
    missingId: {
      // The root is cast rather than searched for, because findChildViewById only searches
      // children and never matches the root. A root that is not a ConstraintLayout throws
      // ClassCastException here, before any id is checked.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      // The same root object is passed both as rootView and as lyConstraint.
      return new ViewCombineCategoryBinding((ConstraintLayout) rootView, lyConstraint, rvList);
    }
    // Only rvList can be missing, so the message always ends with its name, for example
    // package:id/rvList.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
