/*
 * Wraps an image-set row whose ConstraintLayout root contains the rvImageSet RecyclerView.
 * Inflation funnels into bind, which requires that RecyclerView among the root's descendants. Bind
 * throws a NullPointerException naming the id when it is absent, so a layout change that drops the
 * list fails at bind time.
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

public final class ViewRowCrudImgsetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout lyImageSet;

  @NonNull
  public final RecyclerView rvImageSet;

  private ViewRowCrudImgsetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout lyImageSet, @NonNull RecyclerView rvImageSet) {
    // rootView and lyImageSet are filled with the same root view by bind.
    this.rootView = rootView;
    this.lyImageSet = lyImageSet;
    this.rvImageSet = rvImageSet;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowCrudImgsetBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, producing a detached root without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowCrudImgsetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView afterwards, so bind gets the inflated root rather than the
    // parent. Parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_row_crud_imgset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowCrudImgsetBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the given root is not a ConstraintLayout.
    ConstraintLayout lyImageSet = (ConstraintLayout) rootView;

    RecyclerView rvImageSet = ViewBindings.findChildViewById(rootView, R.id.rvImageSet);
    // Null means the layout lacks rvImageSet. The resource name is resolved to make the failure
    // message readable.
    if (rvImageSet == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.rvImageSet);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ViewRowCrudImgsetBinding((ConstraintLayout) rootView, lyImageSet, rvImageSet);
  }
}
