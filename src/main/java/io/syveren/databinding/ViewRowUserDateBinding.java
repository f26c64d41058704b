/*
 * Binds the user date row layout: a ConstraintLayout root, also exposed as lyConstraint, with an
 * ImageView and two TextViews found under it. inflate builds it from R.layout.view_row_user_date
 * and calls bind, which resolves ivProfile, tvCreateDate and tvName in that order and throws on
 * the first that is missing, naming its id.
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

public final class ViewRowUserDateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivProfile;

  /**
   * The root view itself, assigned by cast in bind.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final TextView tvCreateDate;

  @NonNull
  public final TextView tvName;

  /**
   * tvCreateDate and tvName are both TextViews, so only parameter order keeps them from being
   * swapped.
   */
  private ViewRowUserDateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivProfile, @NonNull ConstraintLayout lyConstraint,
      @NonNull TextView tvCreateDate, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivProfile = ivProfile;
    this.lyConstraint = lyConstraint;
    this.tvCreateDate = tvCreateDate;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowUserDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowUserDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent shapes layout params only; attaching happens in the addView call, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_row_user_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowUserDateBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.ivProfile;
      ImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivProfile == null) {
        break missingId;
      }

      // Comes after the ivProfile lookup, so a missing ivProfile is reported before a root that is
      // not a ConstraintLayout throws ClassCastException.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.tvCreateDate;
      TextView tvCreateDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateDate == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ViewRowUserDateBinding((ConstraintLayout) rootView, ivProfile, lyConstraint,
          tvCreateDate, tvName);
    }
    // E.g. if tvName alone is absent, id still holds R.id.tvName and its resource name ends up in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
