/*
 * Binds a small tag layout: its root ConstraintLayout, exposed both as getRoot() and as
 * lyConstraint, plus two text views. inflate builds the tree and hands it to bind. bind checks
 * textView174 and then tvTag, and throws with the resource name of the first one missing.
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

public final class ViewDryLinkUserReviewTagBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * An alias of rootView rather than a separate child view.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final TextView textView174;

  @NonNull
  public final TextView tvTag;

  private ViewDryLinkUserReviewTagBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout lyConstraint, @NonNull TextView textView174,
      @NonNull TextView tvTag) {
    this.rootView = rootView;
    this.lyConstraint = lyConstraint;
    this.textView174 = textView174;
    this.tvTag = tvTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDryLinkUserReviewTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDryLinkUserReviewTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because the view is added with
    // parent.addView after inflation.
    View root = inflater.inflate(R.layout.view_dry_link_user_review_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDryLinkUserReviewTagBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // Taken directly from the cast root, so it needs no lookup. If the root is another view
      // type, the cast throws ClassCastException before any id is checked.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.textView174;
      TextView textView174 = ViewBindings.findChildViewById(rootView, id);
      if (textView174 == null) {
        break missingId;
      }

      id = R.id.tvTag;
      TextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      return new ViewDryLinkUserReviewTagBinding((ConstraintLayout) rootView, lyConstraint,
          textView174, tvTag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
