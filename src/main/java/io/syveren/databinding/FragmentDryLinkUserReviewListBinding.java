/*
 * Binds the views of the fragment_dry_link_user_review_list layout to typed final fields, so
 * callers reach them without repeated id lookups. Instances come from inflate, which builds the
 * layout and can attach it, or from bind on a root that is already inflated; both routes end in
 * bind. bind resolves each required id, wraps the three included layouts in their own binding
 * classes, and throws if any view is absent, so every field of a returned instance is set.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class FragmentDryLinkUserReviewListBinding implements ViewBinding {
  /**
   * Root of the inflated layout, handed out by getRoot; it must be a ConstraintLayout or bind
   * fails on its cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView40;

  @NonNull
  public final ImageView ivEmpty;

  /**
   * Holds the binding of an included layout rather than a view, and its inner views are reached
   * through this object; lyEmptyMassage and toolbar work the same way.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final CoordinatorLayout lyConstraint;

  @NonNull
  public final ViewEmptyMsgBinding lyEmptyMassage;

  @NonNull
  public final LinearLayout lyFilter;

  @NonNull
  public final SwipeRefreshLayout lyRefresh;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView textView121;

  @NonNull
  public final TextView textView159;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvFilter;

  /**
   * Private, so instances come only from bind, which has already found every argument.
   */
  private FragmentDryLinkUserReviewListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView40, @NonNull ImageView ivEmpty,
      @NonNull LayoutLoadingBinding loading, @NonNull CoordinatorLayout lyConstraint,
      @NonNull ViewEmptyMsgBinding lyEmptyMassage, @NonNull LinearLayout lyFilter,
      @NonNull SwipeRefreshLayout lyRefresh, @NonNull RecyclerView rvList,
      @NonNull TextView textView121, @NonNull TextView textView159,
      @NonNull LayoutToolbarBinding toolbar, @NonNull TextView tvFilter) {
    this.rootView = rootView;
    this.imageView40 = imageView40;
    this.ivEmpty = ivEmpty;
    this.loading = loading;
    this.lyConstraint = lyConstraint;
    this.lyEmptyMassage = lyEmptyMassage;
    this.lyFilter = lyFilter;
    this.lyRefresh = lyRefresh;
    this.rvList = rvList;
    this.textView121 = textView121;
    this.textView159 = textView159;
    this.toolbar = toolbar;
    this.tvFilter = tvFilter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDryLinkUserReviewListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDryLinkUserReviewListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view below keeps attachment in one place, while a given
    // parent still supplies the root's layout params. When attachToParent is true, parent must be
    // non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_dry_link_user_review_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDryLinkUserReviewListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup so that, when a lookup returns null and the break leaves
    // this block, id still names the missing view. Lookups run in a fixed order, and the first
    // missing view ends the search.
    missingId: {
      id = R.id.imageView40;
      ImageView imageView40 = ViewBindings.findChildViewById(rootView, id);
      if (imageView40 == null) {
        break missingId;
      }

      id = R.id.ivEmpty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // The included layout is found as a plain View and then bound, and that bind can fail on its
      // own children even when this id exists.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyConstraint;
      CoordinatorLayout lyConstraint = ViewBindings.findChildViewById(rootView, id);
      if (lyConstraint == null) {
        break missingId;
      }

      id = R.id.lyEmptyMassage;
      View lyEmptyMassage = ViewBindings.findChildViewById(rootView, id);
      if (lyEmptyMassage == null) {
        break missingId;
      }
      ViewEmptyMsgBinding binding_lyEmptyMassage = ViewEmptyMsgBinding.bind(lyEmptyMassage);

      id = R.id.lyFilter;
      LinearLayout lyFilter = ViewBindings.findChildViewById(rootView, id);
      if (lyFilter == null) {
        break missingId;
      }

      id = R.id.lyRefresh;
      SwipeRefreshLayout lyRefresh = ViewBindings.findChildViewById(rootView, id);
      if (lyRefresh == null) {
        break missingId;
      }

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.textView121;
      TextView textView121 = ViewBindings.findChildViewById(rootView, id);
      if (textView121 == null) {
        break missingId;
      }

      id = R.id.textView159;
      TextView textView159 = ViewBindings.findChildViewById(rootView, id);
      if (textView159 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.tvFilter;
      TextView tvFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvFilter == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a ConstraintLayout.
      return new FragmentDryLinkUserReviewListBinding((ConstraintLayout) rootView, imageView40,
          ivEmpty, binding_loading, lyConstraint, binding_lyEmptyMassage, lyFilter, lyRefresh,
          rvList, textView121, textView159, binding_toolbar, tvFilter);
    }
    // Reached only through a break. For example, if ivEmpty is absent, id holds R.id.ivEmpty and
    // the message ends in its full resource name, of the form package:id/ivEmpty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
