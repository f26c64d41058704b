/*
 * Holds typed references to the views of the income history layout: a scroll view with a list, a
 * price label, two text views, a plain view, and included loading and toolbar layouts. inflate
 * builds the tree from R.layout.fragment_dry_link_income_history and calls bind, which looks up
 * every required view, wraps the included layouts in their own bindings, and builds the instance.
 * A missing view makes bind throw, naming the first id it could not find.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Every field is final and non-null because only bind constructs instances, and only after every
 * lookup succeeds.
 */
public final class FragmentDryLinkIncomeHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Built by LayoutLoadingBinding.bind from the view with id R.id.loading.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final NestedScrollView lyScrollView;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView textView121;

  @NonNull
  public final TextView textView166;

  /**
   * Built by LayoutToolbarBinding.bind from the view with id R.id.toolbar.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvPrice;

  /**
   * Kept as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View view33;

  private FragmentDryLinkIncomeHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutLoadingBinding loading, @NonNull NestedScrollView lyScrollView,
      @NonNull RecyclerView rvList, @NonNull TextView textView121, @NonNull TextView textView166,
      @NonNull LayoutToolbarBinding toolbar, @NonNull TextView tvPrice, @NonNull View view33) {
    this.rootView = rootView;
    this.loading = loading;
    this.lyScrollView = lyScrollView;
    this.rvList = rvList;
    this.textView121 = textView121;
    this.textView166 = textView166;
    this.toolbar = toolbar;
    this.tvPrice = tvPrice;
    this.view33 = view33;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDryLinkIncomeHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDryLinkIncomeHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false; the optional attach below keeps the returned root
    // as the layout's own view.
    View root = inflater.inflate(R.layout.fragment_dry_link_income_history, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDryLinkIncomeHistoryBinding bind(@NonNull View rootView) {
    // Holds the last id looked up; the failure path below uses it to name the missing view.
    int id;
    missingId: {
      // Lookups run in this order, so if both loading and toolbar are missing, the error names
      // loading.
      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyScrollView;
      NestedScrollView lyScrollView = ViewBindings.findChildViewById(rootView, id);
      if (lyScrollView == null) {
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

      id = R.id.textView166;
      TextView textView166 = ViewBindings.findChildViewById(rootView, id);
      if (textView166 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.view33;
      View view33 = ViewBindings.findChildViewById(rootView, id);
      if (view33 == null) {
        break missingId;
      }

      // Reached only after all eight lookups have succeeded; the cast to ConstraintLayout throws
      // ClassCastException for any other root type.
      return new FragmentDryLinkIncomeHistoryBinding((ConstraintLayout) rootView, binding_loading,
          lyScrollView, rvList, textView121, textView166, binding_toolbar, tvPrice, view33);
    }
    // Example: if view33 is missing, id still holds R.id.view33, so the message ends with its full
    // name, in the form package:id/view33.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
