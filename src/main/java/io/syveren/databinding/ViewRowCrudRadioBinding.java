/*
 * Wraps a radio-item row: a ConstraintLayout root holding the rbItem RadioButton. The inflate
 * overloads inflate the layout and delegate to bind. Bind casts the root and confirms that the
 * button is present before building the instance, so every instance has both fields set.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRowCrudRadioBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final RadioButton rbItem;

  private ViewRowCrudRadioBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout lyConstraint, @NonNull RadioButton rbItem) {
    // The same root object is stored as both rootView and lyConstraint.
    this.rootView = rootView;
    this.lyConstraint = lyConstraint;
    this.rbItem = rbItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowCrudRadioBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowCrudRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater sees parent only to build layout params. Attaching happens below, and requires
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_row_crud_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowCrudRadioBinding bind(@NonNull View rootView) {
    // A non-ConstraintLayout root fails here with ClassCastException.
    ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

    RadioButton rbItem = ViewBindings.findChildViewById(rootView, R.id.rbItem);
    // A missing rbItem ends binding with a NullPointerException whose message carries the id's
    // resource name.
    if (rbItem == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.rbItem);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ViewRowCrudRadioBinding((ConstraintLayout) rootView, lyConstraint, rbItem);
  }
}
