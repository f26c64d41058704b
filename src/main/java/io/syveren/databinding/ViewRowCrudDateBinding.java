/*
 * Holds a date-row layout's root and its date/time text view as fields. Either inflate overload
 * inflates the layout and passes the root to bind. Bind can also be called directly on a view
 * already inflated from this layout. It checks that the required child exists before the private
 * constructor runs.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRowCrudDateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout lyDateTime;

  @NonNull
  public final TextView tvDateTime;

  private ViewRowCrudDateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout lyDateTime, @NonNull TextView tvDateTime) {
    // Bind passes the same root object for rootView and lyDateTime, so both fields refer to one
    // view.
    this.rootView = rootView;
    this.lyDateTime = lyDateTime;
    this.tvDateTime = tvDateTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowCrudDateBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false leaves the root detached, so no parent-derived layout params are
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowCrudDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for that parent without
    // attaching. Bind therefore always receives the layout's own root rather than the parent. When
    // attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.view_row_crud_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowCrudDateBinding bind(@NonNull View rootView) {
    // A root that is not a ConstraintLayout throws ClassCastException here.
    ConstraintLayout lyDateTime = (ConstraintLayout) rootView;

    TextView tvDateTime = ViewBindings.findChildViewById(rootView, R.id.tvDateTime);
    // findChildViewById searches the root's descendants. A null result means no view with this id
    // exists, and the exception message names the missing resource.
    if (tvDateTime == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.tvDateTime);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ViewRowCrudDateBinding((ConstraintLayout) rootView, lyDateTime, tvDateTime);
  }
}
