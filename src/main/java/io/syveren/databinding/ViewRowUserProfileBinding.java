/*
 * Binds the view_row_user_profile layout to typed fields. inflate builds the view tree without
 * attaching it, adds it to parent only when asked, and hands the root to bind. bind looks up each
 * required child by id and throws if one is absent, so the private constructor only ever receives
 * non-null views. The ConstraintLayout root is held twice, privately as rootView for getRoot and
 * publicly as lyConstraint, so both refer to the same object.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRowUserProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivProfile;

  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final TextView tvName;

  private ViewRowUserProfileBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivProfile,
      @NonNull ConstraintLayout lyConstraint, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivProfile = ivProfile;
    this.lyConstraint = lyConstraint;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params for the root, so the
    // caller supplies them when it adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // while leaving attachment to the next step; when attachToParent is true, parent must be
    // non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.view_row_user_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowUserProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A null lookup leaves this labeled block through break, and control falls to the error path
    // below with id still set by that lookup; e.g. with ivProfile found and tvName absent, id is
    // R.id.tvName when the message is built.
    missingId: {
      id = R.id.ivProfile;
      ImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivProfile == null) {
        break missingId;
      }

      // No lookup here: lyConstraint is the root itself, so a root that is not a ConstraintLayout
      // fails with ClassCastException rather than the missing-view error.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ViewRowUserProfileBinding((ConstraintLayout) rootView, ivProfile, lyConstraint,
          tvName);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the exception names
    // the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
