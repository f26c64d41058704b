/*
 * Binds the view_row_crud_check_box_group_item layout: a ConstraintLayout root, kept as both
 * rootView and lyItem, containing the CheckBox cbItem. The lookup comes before the root cast, so a
 * missing cbItem is reported before the root type is checked.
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

public final class ViewRowCrudCheckBoxGroupItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by id under the root.
   */
  @NonNull
  public final CheckBox cbItem;

  @NonNull
  public final ConstraintLayout lyItem;

  private ViewRowCrudCheckBoxGroupItemBinding(@NonNull ConstraintLayout rootView,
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
  public static ViewRowCrudCheckBoxGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowCrudCheckBoxGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so inflate returns this layout's root even when a parent is
    // passed.
    View root = inflater.inflate(R.layout.view_row_crud_check_box_group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowCrudCheckBoxGroupItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cbItem;
      CheckBox cbItem = ViewBindings.findChildViewById(rootView, id);
      if (cbItem == null) {
        break missingId;
      }

      // Reached only after cbItem was found; a root of another type fails here with
      // ClassCastException.
      ConstraintLayout lyItem = (ConstraintLayout) rootView;

      return new ViewRowCrudCheckBoxGroupItemBinding((ConstraintLayout) rootView, cbItem, lyItem);
    }
    // Example: with no cbItem present, id equals R.id.cbItem and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
