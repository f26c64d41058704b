/*
 * Binds the view_row_check_box_group_item layout, a LinearLayout root with a TextView tvItem. The
 * root serves as both rootView and lyCheckBoxGroupItem, tvItem is found by id, and a missing
 * tvItem aborts binding with a NullPointerException that carries its resource name.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRowCheckBoxGroupItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout lyCheckBoxGroupItem;

  @NonNull
  public final TextView tvItem;

  private ViewRowCheckBoxGroupItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout lyCheckBoxGroupItem, @NonNull TextView tvItem) {
    this.rootView = rootView;
    this.lyCheckBoxGroupItem = lyCheckBoxGroupItem;
    this.tvItem = tvItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowCheckBoxGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowCheckBoxGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with attaching done separately, so bind always receives the layout's own
    // root rather than the parent.
    View root = inflater.inflate(R.layout.view_row_check_box_group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowCheckBoxGroupItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is a cast, not a lookup, so lyCheckBoxGroupItem and rootView are the same view.
      LinearLayout lyCheckBoxGroupItem = (LinearLayout) rootView;

      id = R.id.tvItem;
      // A null result means no descendant has this id, which breaks to the error path below.
      TextView tvItem = ViewBindings.findChildViewById(rootView, id);
      if (tvItem == null) {
        break missingId;
      }

      // Reached only with a non-null tvItem.
      return new ViewRowCheckBoxGroupItemBinding((LinearLayout) rootView, lyCheckBoxGroupItem,
          tvItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
