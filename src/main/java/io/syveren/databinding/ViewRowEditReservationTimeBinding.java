/*
 * Binds the view_row_edit_reservation_time layout: a LinearLayout root holding one required
 * CheckBox, cbItem. The inflate overloads inflate the layout and hand the root to bind, which
 * finds cbItem or throws a NullPointerException naming its resource id.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRowEditReservationTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbItem;

  private ViewRowEditReservationTimeBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbItem) {
    this.rootView = rootView;
    this.cbItem = cbItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowEditReservationTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowEditReservationTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachment happens separately when requested. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.view_row_edit_reservation_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowEditReservationTimeBinding bind(@NonNull View rootView) {
    CheckBox cbItem = ViewBindings.findChildViewById(rootView, R.id.cbItem);
    if (cbItem == null) {
      // With a single required view, the failing id is known directly, so no labeled block or id
      // variable is needed.
      String missingId = rootView.getResources().getResourceName(R.id.cbItem);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast throws ClassCastException when the root is not a LinearLayout.
    return new ViewRowEditReservationTimeBinding((LinearLayout) rootView, cbItem);
  }
}
