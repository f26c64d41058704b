/*
 * Binds the view_row_user_sns layout, whose ConstraintLayout root holds a like checkbox, three
 * text views, two images and a further ConstraintLayout. inflate creates the tree detached,
 * optionally adds it to parent, then passes the root to bind. bind resolves seven children by id
 * in a fixed order and stops at the first one absent. The root serves as both rootView and
 * lyConstraint, while constraintLayout is a separate descendant found by its own id.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRowUserSnsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbLike;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView imageView14;

  @NonNull
  public final ImageView ivProfile;

  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final TextView tvCreateDate;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvReplyCount;

  private ViewRowUserSnsBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox cbLike,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageView14,
      @NonNull ImageView ivProfile, @NonNull ConstraintLayout lyConstraint,
      @NonNull TextView tvCreateDate, @NonNull TextView tvLikeCount, @NonNull TextView tvReplyCount) {
    this.rootView = rootView;
    this.cbLike = cbLike;
    this.constraintLayout = constraintLayout;
    this.imageView14 = imageView14;
    this.ivProfile = ivProfile;
    this.lyConstraint = lyConstraint;
    this.tvCreateDate = tvCreateDate;
    this.tvLikeCount = tvLikeCount;
    this.tvReplyCount = tvReplyCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowUserSnsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowUserSnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even with a parent, so parent only supplies layout params here and
    // attachment happens in the step below.
    View root = inflater.inflate(R.layout.view_row_user_sns, parent, false);
    // This branch needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowUserSnsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // id is reassigned before each lookup, so only the first missing view is reported; e.g. with
    // cbLike and constraintLayout present and imageView14 absent, the break leaves id at
    // R.id.imageView14, and the views after it are never searched.
    missingId: {
      id = R.id.cbLike;
      CheckBox cbLike = ViewBindings.findChildViewById(rootView, id);
      if (cbLike == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      // The lookup's result is cast to the type of the variable it is assigned to, so a view with
      // this id but of another type throws ClassCastException here, not the missing-view error.
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.imageView14;
      ImageView imageView14 = ViewBindings.findChildViewById(rootView, id);
      if (imageView14 == null) {
        break missingId;
      }

      id = R.id.ivProfile;
      ImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivProfile == null) {
        break missingId;
      }

      // lyConstraint is the root cast to ConstraintLayout, not a child lookup, so it cannot
      // trigger the break; a root of another type throws ClassCastException.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.tvCreateDate;
      TextView tvCreateDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateDate == null) {
        break missingId;
      }

      id = R.id.tvLikeCount;
      TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCount == null) {
        break missingId;
      }

      id = R.id.tvReplyCount;
      TextView tvReplyCount = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyCount == null) {
        break missingId;
      }

      // Reaching this line means all seven lookups returned non-null, which is what the @NonNull
      // fields rely on.
      return new ViewRowUserSnsBinding((ConstraintLayout) rootView, cbLike, constraintLayout,
          imageView14, ivProfile, lyConstraint, tvCreateDate, tvLikeCount, tvReplyCount);
    }
    // The id left by the failing lookup is turned into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
