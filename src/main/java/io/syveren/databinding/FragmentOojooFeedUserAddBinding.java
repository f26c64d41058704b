/*
 * Gives typed access to the six required children of the fragment_oojoo_feed_user_add layout, two
 * of which, loading and toolbar, are wrapped in nested binding objects. The inflate methods
 * inflate the layout and pass its root to bind, which is also usable on its own. An instance is
 * built only when every child was found; otherwise bind throws a NullPointerException naming the
 * first one missing.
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

public final class FragmentOojooFeedUserAddBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the LayoutLoadingBinding that bind built from the loading child, not a View.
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
  public final TextView textView14;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  /**
   * Only stores references that bind has already checked for null, so the NonNull markings hold.
   */
  private FragmentOojooFeedUserAddBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutLoadingBinding loading, @NonNull NestedScrollView lyScrollView,
      @NonNull RecyclerView rvList, @NonNull TextView textView121, @NonNull TextView textView14,
      @NonNull LayoutToolbarBinding toolbar) {
    this.rootView = rootView;
    this.loading = loading;
    this.lyScrollView = lyScrollView;
    this.rvList = rvList;
    this.textView121 = textView121;
    this.textView14 = textView14;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOojooFeedUserAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOojooFeedUserAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that root is the inflated layout itself. When attachToParent is
    // true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.fragment_oojoo_feed_user_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOojooFeedUserAddBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // and its ID is reported in the exception below.
    int id;
    missingId: {
      // loading is searched for first, so its nested bind runs before any other child is checked.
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

      // Example: if textView14 is missing, the four earlier lookups succeed, id becomes
      // R.id.textView14, and the throw below names it.
      id = R.id.textView14;
      TextView textView14 = ViewBindings.findChildViewById(rootView, id);
      if (textView14 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      // Reached only when all six lookups succeed. A root that is not a ConstraintLayout fails
      // here with ClassCastException.
      return new FragmentOojooFeedUserAddBinding((ConstraintLayout) rootView, binding_loading,
          lyScrollView, rvList, textView121, textView14, binding_toolbar);
    }
    // Reached only by a break, with id holding the first missing ID, which getResourceName turns
    // into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
