/*
 * Binds a radio-group row: a ConstraintLayout root that contains the rvRadioBox RecyclerView. Each
 * inflate path inflates the layout, optionally attaches it, and passes the root to bind. Bind
 * checks that the RecyclerView exists before constructing the binding, so callers can rely on
 * rvRadioBox being present.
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

public final class ViewRowCrudRadioGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout lyRadioBox;

  @NonNull
  public final RecyclerView rvRadioBox;

  private ViewRowCrudRadioGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout lyRadioBox, @NonNull RecyclerView rvRadioBox) {
    // rootView and lyRadioBox hold the same view; bind passes the root for both.
    this.rootView = rootView;
    this.lyRadioBox = lyRadioBox;
    this.rvRadioBox = rvRadioBox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowCrudRadioGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached from any parent, so the root has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowCrudRadioGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with false sizes the root for that parent without adding it.
    // addView then attaches it only on request, and this needs parent to be non-null.
    View root = inflater.inflate(R.layout.view_row_crud_radio_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowCrudRadioGroupBinding bind(@NonNull View rootView) {
    // Throws ClassCastException when the root is not a ConstraintLayout.
    ConstraintLayout lyRadioBox = (ConstraintLayout) rootView;

    RecyclerView rvRadioBox = ViewBindings.findChildViewById(rootView, R.id.rvRadioBox);
    // A null lookup means the layout has no rvRadioBox. The exception names the id through its
    // resource name.
    if (rvRadioBox == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.rvRadioBox);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ViewRowCrudRadioGroupBinding((ConstraintLayout) rootView, lyRadioBox, rvRadioBox);
  }
}
