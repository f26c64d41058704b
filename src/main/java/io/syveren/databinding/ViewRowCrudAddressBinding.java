/*
 * Binds the view_row_crud_address layout: a ConstraintLayout root, also exposed as lyAddress, and
 * the TextView tvAddress, found by id. Callers get an instance only through inflate or bind, and
 * binding fails fast on a missing view instead of returning a partial object.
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

public final class ViewRowCrudAddressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same instance as rootView, set from the cast in bind.
   */
  @NonNull
  public final ConstraintLayout lyAddress;

  @NonNull
  public final TextView tvAddress;

  private ViewRowCrudAddressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout lyAddress, @NonNull TextView tvAddress) {
    this.rootView = rootView;
    this.lyAddress = lyAddress;
    this.tvAddress = tvAddress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowCrudAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowCrudAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_row_crud_address, parent, false);
    // A true value requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowCrudAddressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      ConstraintLayout lyAddress = (ConstraintLayout) rootView;

      // Assigned before the lookup so that the error path can name this id.
      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      return new ViewRowCrudAddressBinding((ConstraintLayout) rootView, lyAddress, tvAddress);
    }
    // getResourceName gives the name in package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
