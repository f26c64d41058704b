/*
 * Gives callers a typed handle on the single CheckBox of the view_dry_link_check_box_group_item
 * layout. Both inflate overloads inflate the layout and pass its root to bind, and bind can also
 * be used alone on a tree inflated elsewhere. bind either returns a holder whose cbItem is
 * non-null or throws a NullPointerException naming the missing ID, so callers never see a
 * half-filled binding.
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

/**
 * Holds typed references to the views of view_dry_link_check_box_group_item, rooted at a ConstraintLayout.
 */
public final class ViewDryLinkCheckBoxGroupItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbItem;

  private ViewDryLinkCheckBoxGroupItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbItem) {
    this.rootView = rootView;
    this.cbItem = cbItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDryLinkCheckBoxGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDryLinkCheckBoxGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own root, which bind needs; the
    // parent, when given, only supplies layout parameters.
    View root = inflater.inflate(R.layout.view_dry_link_check_box_group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDryLinkCheckBoxGroupItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cbItem;
      CheckBox cbItem = ViewBindings.findChildViewById(rootView, id);
      if (cbItem == null) {
        break missingId;
      }

      return new ViewDryLinkCheckBoxGroupItemBinding((ConstraintLayout) rootView, cbItem);
    }
    // Reached only through the break, with id still holding R.id.cbItem.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
