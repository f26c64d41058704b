/*
 * Binds the switch row layout: a LinearLayout root, also exposed as lyConstraint, and the Switch
 * sw under it. inflate reads R.layout.view_row_switch and passes it to bind, which throws naming
 * sw if that id is not found.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRowSwitchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the root view itself, so changes made through it apply to getRoot as well.
   */
  @NonNull
  public final LinearLayout lyConstraint;

  @NonNull
  public final Switch sw;

  private ViewRowSwitchBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout lyConstraint, @NonNull Switch sw) {
    this.rootView = rootView;
    this.lyConstraint = lyConstraint;
    this.sw = sw;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; attaching is done by addView below, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_row_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowSwitchBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    missingId: {
      // No lookup: a root that is not a LinearLayout throws ClassCastException here, before sw is
      // searched for.
      LinearLayout lyConstraint = (LinearLayout) rootView;

      id = R.id.sw;
      Switch sw = ViewBindings.findChildViewById(rootView, id);
      if (sw == null) {
        break missingId;
      }

      return new ViewRowSwitchBinding((LinearLayout) rootView, lyConstraint, sw);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
