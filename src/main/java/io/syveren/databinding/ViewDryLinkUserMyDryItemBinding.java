/*
 * Wraps one inflated item layout in an object with typed references to its profile image and four
 * text views, so callers reach them as fields instead of repeating id lookups. Either inflate
 * overload builds the view tree from the layout resource and hands the root to bind. bind resolves
 * every child once, in a fixed order, and throws with the resource name of the first one it cannot
 * find. The instance keeps no other state, and its fields never change after construction.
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

public final class ViewDryLinkUserMyDryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivProfile;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvReview;

  @NonNull
  public final TextView tvSpace;

  /**
   * Private, so instances only come from bind, which has already checked that none of the
   * arguments is null.
   */
  private ViewDryLinkUserMyDryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivProfile, @NonNull TextView tvDate, @NonNull TextView tvName,
      @NonNull TextView tvReview, @NonNull TextView tvSpace) {
    this.rootView = rootView;
    this.ivProfile = ivProfile;
    this.tvDate = tvDate;
    this.tvName = tvName;
    this.tvReview = tvReview;
    this.tvSpace = tvSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDryLinkUserMyDryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater applies none of the root's layout_* attributes, so callers that
    // later add the view to a container may prefer the three-argument form.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDryLinkUserMyDryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build layout params from the
    // parent without adding the view. attachToParent must not be true when parent is null, because
    // addView would then be called on null.
    View root = inflater.inflate(R.layout.view_dry_link_user_my_dry_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDryLinkUserMyDryItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.ivProfile;
      ImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivProfile == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvReview;
      TextView tvReview = ViewBindings.findChildViewById(rootView, id);
      if (tvReview == null) {
        break missingId;
      }

      id = R.id.tvSpace;
      TextView tvSpace = ViewBindings.findChildViewById(rootView, id);
      if (tvSpace == null) {
        break missingId;
      }

      return new ViewDryLinkUserMyDryItemBinding((ConstraintLayout) rootView, ivProfile, tvDate,
          tvName, tvReview, tvSpace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
