/*
 * Binds the view_row_crud_check_box_group layout, pairing a ConstraintLayout root, also exposed as
 * lyCheckBox, with the RecyclerView rvCheckBox. Both inflate overloads lead into bind, which casts
 * the root first and then requires rvCheckBox, throwing a NullPointerException with the id's
 * resource name if it is absent.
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

public final class ViewRowCrudCheckBoxGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Alias of rootView.
   */
  @NonNull
  public final ConstraintLayout lyCheckBox;

  @NonNull
  public final RecyclerView rvCheckBox;

  private ViewRowCrudCheckBoxGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout lyCheckBox, @NonNull RecyclerView rvCheckBox) {
    this.rootView = rootView;
    this.lyCheckBox = lyCheckBox;
    this.rvCheckBox = rvCheckBox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowCrudCheckBoxGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowCrudCheckBoxGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If a parent is given, it only shapes the root's layout params here; the parent is not
    // changed unless attachToParent is true.
    View root = inflater.inflate(R.layout.view_row_crud_check_box_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowCrudCheckBoxGroupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens first, before id is set, so a wrong root type throws ClassCastException
      // and never reaches the id check.
      ConstraintLayout lyCheckBox = (ConstraintLayout) rootView;

      id = R.id.rvCheckBox;
      RecyclerView rvCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (rvCheckBox == null) {
        break missingId;
      }

      return new ViewRowCrudCheckBoxGroupBinding((ConstraintLayout) rootView, lyCheckBox,
          rvCheckBox);
    }
    // At this point id can only be R.id.rvCheckBox, the single lookup in the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
