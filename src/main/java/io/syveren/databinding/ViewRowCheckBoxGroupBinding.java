/*
 * Binds the view_row_check_box_group layout: a LinearLayout root, exposed both as rootView and as
 * lyConstraint, plus a RecyclerView with id rvList. bind is the single way to reach the private
 * constructor, so both inflate overloads end there.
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

public final class ViewRowCheckBoxGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout lyConstraint;

  @NonNull
  public final RecyclerView rvList;

  private ViewRowCheckBoxGroupBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout lyConstraint, @NonNull RecyclerView rvList) {
    this.rootView = rootView;
    this.lyConstraint = lyConstraint;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowCheckBoxGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowCheckBoxGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the root is returned unattached and the caller decides where it
    // goes.
    View root = inflater.inflate(R.layout.view_row_check_box_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowCheckBoxGroupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Casts the root to LinearLayout; any other root type throws ClassCastException before the
      // id check runs.
      LinearLayout lyConstraint = (LinearLayout) rootView;

      // This is the only lookup; a null result breaks out with id equal to R.id.rvList, which then
      // becomes the exception message.
      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      return new ViewRowCheckBoxGroupBinding((LinearLayout) rootView, lyConstraint, rvList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
