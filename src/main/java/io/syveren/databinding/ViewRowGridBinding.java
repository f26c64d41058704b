/*
 * Binds the view_row_grid layout: a LinearLayout root, also exposed as lyConstraint, that contains
 * lyGridList and the RecyclerView rvGridList. bind aliases the root, then requires the two
 * children in order. The first missing child stops the block, and its id's resource name is thrown
 * in a NullPointerException. No adapter or layout manager is set on rvGridList here.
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

public final class ViewRowGridBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final LinearLayout lyConstraint;

  @NonNull
  public final LinearLayout lyGridList;

  @NonNull
  public final RecyclerView rvGridList;

  private ViewRowGridBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout lyConstraint,
      @NonNull LinearLayout lyGridList, @NonNull RecyclerView rvGridList) {
    this.rootView = rootView;
    this.lyConstraint = lyConstraint;
    this.lyGridList = lyGridList;
    this.rvGridList = rvGridList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_row_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowGridBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // This step sets no id, because a failed cast throws ClassCastException instead of breaking
      // out.
      LinearLayout lyConstraint = (LinearLayout) rootView;

      id = R.id.lyGridList;
      LinearLayout lyGridList = ViewBindings.findChildViewById(rootView, id);
      if (lyGridList == null) {
        break missingId;
      }

      id = R.id.rvGridList;
      // Reached only if lyGridList was found. If rvGridList is missing, id is R.id.rvGridList; if
      // present, the view must be a RecyclerView.
      RecyclerView rvGridList = ViewBindings.findChildViewById(rootView, id);
      if (rvGridList == null) {
        break missingId;
      }

      return new ViewRowGridBinding((LinearLayout) rootView, lyConstraint, lyGridList, rvGridList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
