/*
 * Binds a multi-reference row: a ConstraintLayout root holding the rvList RecyclerView and the
 * tvRef text view. The inflate overloads inflate the layout and pass its root to bind. Bind checks
 * rvList first, then tvRef, and raises a NullPointerException with the resource name of whichever
 * check fails first. The constructor is reached only when both children exist.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRowCrudRefMultiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout lyRefMulti;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvRef;

  private ViewRowCrudRefMultiBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout lyRefMulti, @NonNull RecyclerView rvList, @NonNull TextView tvRef) {
    // rootView and lyRefMulti receive the same root object from bind.
    this.rootView = rootView;
    this.lyRefMulti = lyRefMulti;
    this.rvList = rvList;
    this.tvRef = tvRef;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowCrudRefMultiBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowCrudRefMultiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives correct layout params while bind still gets the layout root.
    // Parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.view_row_crud_ref_multi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowCrudRefMultiBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so after a break it identifies the view not found.
    // Example: rvList present and tvRef missing leaves id as R.id.tvRef.
    int id;
    missingId: {
      // The root cast comes first and throws ClassCastException for a non-ConstraintLayout root.
      ConstraintLayout lyRefMulti = (ConstraintLayout) rootView;

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      // tvRef is checked only after rvList has been found. When both are missing, only rvList is
      // reported.
      id = R.id.tvRef;
      TextView tvRef = ViewBindings.findChildViewById(rootView, id);
      if (tvRef == null) {
        break missingId;
      }

      return new ViewRowCrudRefMultiBinding((ConstraintLayout) rootView, lyRefMulti, rvList, tvRef);
    }
    // Only reachable by break, because the success path returns inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
