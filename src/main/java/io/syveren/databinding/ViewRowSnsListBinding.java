/*
 * Binds the SNS list row layout: a LinearLayout root, exposed both through getRoot and as
 * lyConstraint, and the RecyclerView rvSns below it. inflate builds the view from
 * R.layout.view_row_sns_list and hands it to bind, which fails with a NullPointerException naming
 * rvSns if that id is absent.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRowSnsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the root view itself, not a child; bind assigns it by cast.
   */
  @NonNull
  public final LinearLayout lyConstraint;

  @NonNull
  public final RecyclerView rvSns;

  private ViewRowSnsListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout lyConstraint, @NonNull RecyclerView rvSns) {
    this.rootView = rootView;
    this.lyConstraint = lyConstraint;
    this.rvSns = rvSns;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowSnsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowSnsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the explicit addView below does the attaching, so
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_row_sns_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowSnsListBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root of the wrong type throws ClassCastException
      // rather than the missing-view error.
      LinearLayout lyConstraint = (LinearLayout) rootView;

      id = R.id.rvSns;
      RecyclerView rvSns = ViewBindings.findChildViewById(rootView, id);
      if (rvSns == null) {
        break missingId;
      }

      return new ViewRowSnsListBinding((LinearLayout) rootView, lyConstraint, rvSns);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
