/*
 * Binds the view_feed_grid layout, which holds one ImageView inside a ConstraintLayout root that
 * is also exposed as lyConstraint. inflate builds the tree and calls bind. bind looks up only
 * ivFeedGrid by id and throws a NullPointerException naming it when it is absent.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewFeedGridBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivFeedGrid;

  /**
   * The same instance as the root, so it adds no separate view.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  private ViewFeedGridBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivFeedGrid,
      @NonNull ConstraintLayout lyConstraint) {
    this.rootView = rootView;
    this.ivFeedGrid = ivFeedGrid;
    this.lyConstraint = lyConstraint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFeedGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFeedGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the attachToParent branch can add the view explicitly,
    // and parent must be non-null in that branch.
    View root = inflater.inflate(R.layout.view_feed_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFeedGridBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.ivFeedGrid;
      ImageView ivFeedGrid = ViewBindings.findChildViewById(rootView, id);
      if (ivFeedGrid == null) {
        break missingId;
      }

      // Assigned from the root after the only lookup, so once ivFeedGrid is found, the cast is the
      // only remaining way to fail.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      return new ViewFeedGridBinding((ConstraintLayout) rootView, ivFeedGrid, lyConstraint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
