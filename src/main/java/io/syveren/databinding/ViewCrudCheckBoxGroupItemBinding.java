/*
 * Binds the view_crud_check_box_group_item layout, a ConstraintLayout root with one CheckBox, to
 * two fields. lyItem is the root itself rather than a separate child. Both inflate overloads
 * delegate to bind, which checks for the CheckBox before building the instance.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewCrudCheckBoxGroupItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbItem;

  @NonNull
  public final ConstraintLayout lyItem;

  private ViewCrudCheckBoxGroupItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbItem, @NonNull ConstraintLayout lyItem) {
    this.rootView = rootView;
    this.cbItem = cbItem;
    this.lyItem = lyItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCrudCheckBoxGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCrudCheckBoxGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so it can be returned directly. If attachToParent is true,
    // it is added to the parent below, which must then be non-null.
    View root = inflater.inflate(R.layout.view_crud_check_box_group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCrudCheckBoxGroupItemBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be named in the error.
    int id;
    // Only cbItem is looked up by id, so it is the only view a failure can report.
    missingId: {
      id = R.id.cbItem;
      CheckBox cbItem = ViewBindings.findChildViewById(rootView, id);
      if (cbItem == null) {
        break missingId;
      }

      // lyItem reuses the root instead of a lookup, since findChildViewById only searches the
      // root's children. The cast fails unless the layout root is a ConstraintLayout.
      ConstraintLayout lyItem = (ConstraintLayout) rootView;

      return new ViewCrudCheckBoxGroupItemBinding((ConstraintLayout) rootView, cbItem, lyItem);
    }
    // Example: a layout without cbItem yields Missing required view with ID: package:id/cbItem.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
