/*
 * Binds the views of the activity_qna_list layout: a create button, a swipe-refresh container, a
 * RecyclerView and three included sub-layouts for loading, an empty message and the toolbar. Both
 * inflate overloads hand the new root to bind. bind resolves each view by id in a fixed order,
 * wraps the three includes in their own binding objects, and builds the instance only when all six
 * lookups succeed. Otherwise it throws, naming the first missing id.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ActivityQnaListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnCreate;

  @NonNull
  public final LayoutLoadingBinding loading;

  /**
   * Holds the binding of the included empty-message layout, not a plain view; that layout's views
   * are reached through this object.
   */
  @NonNull
  public final ViewEmptyMsgBinding lyEmptyMassage;

  @NonNull
  public final SwipeRefreshLayout lyRefresh;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  private ActivityQnaListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnCreate, @NonNull LayoutLoadingBinding loading,
      @NonNull ViewEmptyMsgBinding lyEmptyMassage, @NonNull SwipeRefreshLayout lyRefresh,
      @NonNull RecyclerView rvList, @NonNull LayoutToolbarBinding toolbar) {
    this.rootView = rootView;
    this.btnCreate = btnCreate;
    this.loading = loading;
    this.lyEmptyMassage = lyEmptyMassage;
    this.lyRefresh = lyRefresh;
    this.rvList = rvList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQnaListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQnaListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the call returns the inflated root rather than parent; here
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_qna_list, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQnaListBinding bind(@NonNull View rootView) {
    // Look up each required view; on a missing one, break out with its id.
    int id;
    // id is set before every lookup, so a break leaves the missing view's id in it. For example,
    // if only lyRefresh is absent, btnCreate, loading and lyEmptyMassage are already resolved, id
    // equals R.id.lyRefresh, and the exception names it.
    missingId: {
      id = R.id.btnCreate;
      AppCompatButton btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyEmptyMassage;
      View lyEmptyMassage = ViewBindings.findChildViewById(rootView, id);
      if (lyEmptyMassage == null) {
        break missingId;
      }
      ViewEmptyMsgBinding binding_lyEmptyMassage = ViewEmptyMsgBinding.bind(lyEmptyMassage);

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

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      // The root cast assumes a ConstraintLayout and throws ClassCastException for any other root
      // type.
      return new ActivityQnaListBinding((ConstraintLayout) rootView, btnCreate, binding_loading,
          binding_lyEmptyMassage, lyRefresh, rvList, binding_toolbar);
    }
    // Reached only through a break; the message ends with the full resource name of the missing
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
