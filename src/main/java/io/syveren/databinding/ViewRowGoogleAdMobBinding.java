/*
 * Binds the view_row_google_ad_mob layout: the LinearLayout root is also exposed as lyAdmob, and a
 * ConstraintLayout child, lyConstraint, is required. inflate and bind take the same path as the
 * other row bindings. The one lookup throws a NullPointerException naming lyConstraint when that
 * child is absent.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRowGoogleAdMobBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; there is no separate lookup for it.
   */
  @NonNull
  public final LinearLayout lyAdmob;

  @NonNull
  public final ConstraintLayout lyConstraint;

  private ViewRowGoogleAdMobBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout lyAdmob,
      @NonNull ConstraintLayout lyConstraint) {
    this.rootView = rootView;
    this.lyAdmob = lyAdmob;
    this.lyConstraint = lyConstraint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowGoogleAdMobBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowGoogleAdMobBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_row_google_ad_mob, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowGoogleAdMobBinding bind(@NonNull View rootView) {
    // A root that is not a LinearLayout throws ClassCastException before any lookup.
    LinearLayout lyAdmob = (LinearLayout) rootView;

    // Here lyConstraint is a child, not the root, so it is found by lookup and must be a
    // ConstraintLayout.
    ConstraintLayout lyConstraint = ViewBindings.findChildViewById(rootView, R.id.lyConstraint);
    if (lyConstraint == null) {
      String missingId = rootView.getResources().getResourceName(R.id.lyConstraint);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ViewRowGoogleAdMobBinding((LinearLayout) rootView, lyAdmob, lyConstraint);
  }
}
