/*
 * Holds typed references to the views of the basic_multi_list layout, so callers reach them
 * without their own lookups. Either inflate overload builds the view tree from
 * R.layout.basic_multi_list and hands its root to bind. bind looks up each required child by id in
 * a fixed order, wraps the loading and toolbar children in their own bindings, and only then calls
 * the private constructor. A layout lacking any required id never yields an instance, because bind
 * throws instead. As a result, every public field of a returned binding is non-null.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import io.syveren.R;

public final class BasicMultiListBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed through getRoot. bind requires it to be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivChannel;

  /**
   * Holds the binding of the included loading layout rather than the included view, so its
   * children are reached through this object.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final LinearLayout lyChannel;

  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final RecyclerView lyCoustomHeader;

  @NonNull
  public final LinearLayout lyFloating;

  @NonNull
  public final SwipeRefreshLayout lyRefresh;

  @NonNull
  public final ConstraintLayout lyTabBar;

  @NonNull
  public final RecyclerView rvFloating;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final FrameLayout tabContainer;

  @NonNull
  public final TabLayout tabs;

  /**
   * Like loading, this holds the included layout's binding, built from the view found under the
   * toolbar id.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null.
   */
  private BasicMultiListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivChannel,
      @NonNull LayoutLoadingBinding loading, @NonNull LinearLayout lyChannel,
      @NonNull ConstraintLayout lyConstraint, @NonNull RecyclerView lyCoustomHeader,
      @NonNull LinearLayout lyFloating, @NonNull SwipeRefreshLayout lyRefresh,
      @NonNull ConstraintLayout lyTabBar, @NonNull RecyclerView rvFloating,
      @NonNull RecyclerView rvList, @NonNull FrameLayout tabContainer, @NonNull TabLayout tabs,
      @NonNull LayoutToolbarBinding toolbar, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.ivChannel = ivChannel;
    this.loading = loading;
    this.lyChannel = lyChannel;
    this.lyConstraint = lyConstraint;
    this.lyCoustomHeader = lyCoustomHeader;
    this.lyFloating = lyFloating;
    this.lyRefresh = lyRefresh;
    this.lyTabBar = lyTabBar;
    this.rvFloating = rvFloating;
    this.rvList = rvList;
    this.tabContainer = tabContainer;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view bind received, which is the layout root that inflate produced, not the
    // parent it may have been added to.
    return rootView;
  }

  @NonNull
  public static BasicMultiListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BasicMultiListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching and returning the parent. The parent serves
    // only to build layout params for the root, and attaching happens below, so bind always
    // receives the layout root.
    View root = inflater.inflate(R.layout.basic_multi_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BasicMultiListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // For example, if lyChannel and rvList were both absent, the break here fires with id still
      // R.id.lyChannel. rvList is then never looked up.
      id = R.id.ivChannel;
      // The result type is inferred from the assignment, so a view with this id but of another
      // class fails with ClassCastException here instead of being reported as missing.
      ImageView ivChannel = ViewBindings.findChildViewById(rootView, id);
      if (ivChannel == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // Built before the remaining lookups. If a later id is missing, this binding is dropped
      // along with the other partial results.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyChannel;
      LinearLayout lyChannel = ViewBindings.findChildViewById(rootView, id);
      if (lyChannel == null) {
        break missingId;
      }

      id = R.id.lyConstraint;
      ConstraintLayout lyConstraint = ViewBindings.findChildViewById(rootView, id);
      if (lyConstraint == null) {
        break missingId;
      }

      id = R.id.lyCoustomHeader;
      RecyclerView lyCoustomHeader = ViewBindings.findChildViewById(rootView, id);
      if (lyCoustomHeader == null) {
        break missingId;
      }

      id = R.id.lyFloating;
      LinearLayout lyFloating = ViewBindings.findChildViewById(rootView, id);
      if (lyFloating == null) {
        break missingId;
      }

      id = R.id.lyRefresh;
      SwipeRefreshLayout lyRefresh = ViewBindings.findChildViewById(rootView, id);
      if (lyRefresh == null) {
        break missingId;
      }

      id = R.id.lyTabBar;
      ConstraintLayout lyTabBar = ViewBindings.findChildViewById(rootView, id);
      if (lyTabBar == null) {
        break missingId;
      }

      id = R.id.rvFloating;
      RecyclerView rvFloating = ViewBindings.findChildViewById(rootView, id);
      if (rvFloating == null) {
        break missingId;
      }

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tabContainer;
      FrameLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabContainer == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout. Any other root type fails here
      // with ClassCastException, and only after every lookup has succeeded.
      return new BasicMultiListBinding((ConstraintLayout) rootView, ivChannel, binding_loading,
          lyChannel, lyConstraint, lyCoustomHeader, lyFloating, lyRefresh, lyTabBar, rvFloating,
          rvList, tabContainer, tabs, binding_toolbar, viewPager);
    }
    // Only the first missing id in lookup order is reported, as a full name such as
    // "io.syveren:id/rvList".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException, so a caller catching that type also catches a
    // layout that lacks a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
