/*
 * Collects the background image, a floating LinearLayout and three RecyclerViews from the
 * view_ohmy_reply_custom_row layout, whose root is a ConstraintLayout. The inflate overloads
 * create the root and delegate to bind. bind looks up five children in a fixed order and throws at
 * the first miss. lyConstraint is filled from the root rather than by lookup, so it and rootView
 * hold one object.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Instances come only from bind, which guarantees every final field is non-null.
 */
public final class ViewOhmyReplyCustomRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBackground;

  /**
   * Alias of the root view, set by the cast in bind.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  /**
   * A nested child found by id, unlike lyConstraint; bind requires it to be a LinearLayout.
   */
  @NonNull
  public final LinearLayout lyFloating;

  /**
   * rvCard, rvCustomComment and rvFloating are bare references: bind attaches no adapter to any of
   * them.
   */
  @NonNull
  public final RecyclerView rvCard;

  @NonNull
  public final RecyclerView rvCustomComment;

  @NonNull
  public final RecyclerView rvFloating;

  private ViewOhmyReplyCustomRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBackground, @NonNull ConstraintLayout lyConstraint,
      @NonNull LinearLayout lyFloating, @NonNull RecyclerView rvCard,
      @NonNull RecyclerView rvCustomComment, @NonNull RecyclerView rvFloating) {
    this.rootView = rootView;
    this.ivBackground = ivBackground;
    this.lyConstraint = lyConstraint;
    this.lyFloating = lyFloating;
    this.rvCard = rvCard;
    this.rvCustomComment = rvCustomComment;
    this.rvFloating = rvFloating;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOhmyReplyCustomRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOhmyReplyCustomRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; attachment happens through addView below, which throws if parent
    // is null while attachToParent is true.
    View root = inflater.inflate(R.layout.view_ohmy_reply_custom_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOhmyReplyCustomRowBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    missingId: {
      id = R.id.ivBackground;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      // A root of any type other than ConstraintLayout throws ClassCastException here, after
      // ivBackground is found and before any other lookup.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.lyFloating;
      LinearLayout lyFloating = ViewBindings.findChildViewById(rootView, id);
      if (lyFloating == null) {
        break missingId;
      }

      id = R.id.rvCard;
      // Each RecyclerView lookup is unchecked-cast to RecyclerView, so a different view class
      // under this id throws ClassCastException rather than falling through to the missing-view
      // path.
      RecyclerView rvCard = ViewBindings.findChildViewById(rootView, id);
      if (rvCard == null) {
        break missingId;
      }

      id = R.id.rvCustomComment;
      RecyclerView rvCustomComment = ViewBindings.findChildViewById(rootView, id);
      if (rvCustomComment == null) {
        break missingId;
      }

      id = R.id.rvFloating;
      RecyclerView rvFloating = ViewBindings.findChildViewById(rootView, id);
      if (rvFloating == null) {
        break missingId;
      }

      // Reached only after all five lookups return non-null; the root is passed twice, once as the
      // root and once as lyConstraint.
      return new ViewOhmyReplyCustomRowBinding((ConstraintLayout) rootView, ivBackground,
          lyConstraint, lyFloating, rvCard, rvCustomComment, rvFloating);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If ivBackground, lyFloating and rvCard are found but rvCustomComment is not, id holds
    // R.id.rvCustomComment, and rvFloating is never searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
