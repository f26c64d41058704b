/*
 * Binds the tab row layout: a ConstraintLayout root, also exposed as lyConstraint, containing a
 * FrameLayout, a CoordinatorLayout, a RecyclerView and a material TabLayout. inflate builds it
 * from R.layout.view_row_tab and calls bind, which finds the four children by id in a fixed order.
 * The first id that cannot be found stops the lookup and is named in a NullPointerException, so a
 * returned binding has all fields set.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import io.syveren.R;

public final class ViewRowTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Same object as the root; bind sets it by casting rootView rather than looking it up.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TabLayout tabs;

  private ViewRowTabBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout container,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull ConstraintLayout lyConstraint,
      @NonNull RecyclerView rvList, @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.container = container;
    this.coordinatorLayout = coordinatorLayout;
    this.lyConstraint = lyConstraint;
    this.rvList = rvList;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching while parent still supplies layout params; with
    // attachToParent true, the addView call needs a non-null parent.
    View root = inflater.inflate(R.layout.view_row_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowTabBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    missingId: {
      // The lookup order container, coordinatorLayout, rvList, tabs decides which id the error
      // names when more than one is absent.
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      // Done after two lookups, so a missing container or coordinatorLayout is reported before a
      // wrong root type raises ClassCastException.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      return new ViewRowTabBinding((ConstraintLayout) rootView, container, coordinatorLayout,
          lyConstraint, rvList, tabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
