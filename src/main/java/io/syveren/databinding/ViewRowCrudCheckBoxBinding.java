/*
 * Binds the view_row_crud_check_box layout to its LinearLayout root and a CheckBox cbCheck. Here
 * the lookup runs before the root is cast, so a missing cbCheck is reported as a
 * NullPointerException even when the root type is also wrong.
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

public final class ViewRowCrudCheckBoxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbCheck;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final LinearLayout lyCheck;

  private ViewRowCrudCheckBoxBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbCheck,
      @NonNull LinearLayout lyCheck) {
    this.rootView = rootView;
    this.cbCheck = cbCheck;
    this.lyCheck = lyCheck;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowCrudCheckBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowCrudCheckBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that the returned view is the layout root; attaching, when requested,
    // goes through parent.addView.
    View root = inflater.inflate(R.layout.view_row_crud_check_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowCrudCheckBoxBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cbCheck;
      CheckBox cbCheck = ViewBindings.findChildViewById(rootView, id);
      if (cbCheck == null) {
        break missingId;
      }

      // The cast comes after the lookup, so a non-LinearLayout root that does contain cbCheck
      // fails here with ClassCastException.
      LinearLayout lyCheck = (LinearLayout) rootView;

      return new ViewRowCrudCheckBoxBinding((LinearLayout) rootView, cbCheck, lyCheck);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
