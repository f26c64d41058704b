/*
 * Wraps the review-list layout in typed fields. inflate builds the tree from
 * R.layout.activity_dry_link_user_review_list and passes its root to bind. bind finds nine
 * children by ID, wrapping the loading and toolbar includes in their own binding classes, and
 * returns an instance whose final fields all point into that one tree. A missing ID makes bind
 * throw, naming the first absent view.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Built only through bind, since the constructor is private; getRoot returns the ConstraintLayout
 * root.
 */
public final class ActivityDryLinkUserReviewListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnEmpty;

  /**
   * A LayoutLoadingBinding, unlike the LayoutLoadingWhiteBinding used by the review-detail
   * binding.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView textView105;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvReview;

  @NonNull
  public final TextView tvReviewCount;

  @NonNull
  public final TextView tvSpace;

  private ActivityDryLinkUserReviewListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnEmpty, @NonNull LayoutLoadingBinding loading,
      @NonNull NestedScrollView nestedScrollView, @NonNull RecyclerView rvList,
      @NonNull TextView textView105, @NonNull LayoutToolbarBinding toolbar,
      @NonNull TextView tvReview, @NonNull TextView tvReviewCount, @NonNull TextView tvSpace) {
    this.rootView = rootView;
    this.btnEmpty = btnEmpty;
    this.loading = loading;
    this.nestedScrollView = nestedScrollView;
    this.rvList = rvList;
    this.textView105 = textView105;
    this.toolbar = toolbar;
    this.tvReview = tvReview;
    this.tvReviewCount = tvReviewCount;
    this.tvSpace = tvSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDryLinkUserReviewListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDryLinkUserReviewListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout root, not the parent, while
    // still taking layout params from parent when one is given.
    View root = inflater.inflate(R.layout.activity_dry_link_user_review_list, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDryLinkUserReviewListBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup breaks out with id still set to that view's ID. For example, if
    // tvReview and tvSpace are both missing, only tvReview is reported, because its check comes
    // first.
    missingId: {
      id = R.id.btnEmpty;
      AppCompatButton btnEmpty = ViewBindings.findChildViewById(rootView, id);
      if (btnEmpty == null) {
        break missingId;
      }

      id = R.id.loading;
      // Found as a plain View first, then wrapped by LayoutLoadingBinding.bind once known to be
      // present.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.textView105;
      TextView textView105 = ViewBindings.findChildViewById(rootView, id);
      if (textView105 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Same include pattern as loading, this time bound through LayoutToolbarBinding.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.tvReview;
      TextView tvReview = ViewBindings.findChildViewById(rootView, id);
      if (tvReview == null) {
        break missingId;
      }

      id = R.id.tvReviewCount;
      TextView tvReviewCount = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewCount == null) {
        break missingId;
      }

      id = R.id.tvSpace;
      TextView tvSpace = ViewBindings.findChildViewById(rootView, id);
      if (tvSpace == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a ConstraintLayout. The
      // argument order must match the constructor, where seven of the ten parameters are TextView
      // or binding types that the compiler cannot tell apart by position.
      return new ActivityDryLinkUserReviewListBinding((ConstraintLayout) rootView, btnEmpty,
          binding_loading, nestedScrollView, rvList, textView105, binding_toolbar, tvReview,
          tvReviewCount, tvSpace);
    }
    // For example, a missing rvList gives "Missing required view with ID: io.syveren:id/rvList".
    String missingId = rootView.getResources().getResourceName(id);
    // Raised instead of returning null, so a successful return always carries every view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
