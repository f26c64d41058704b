/*
 * Wraps the search-map layout in two typed fields: the ivBack image and the included loading
 * layout, bound through LayoutLoadingBinding. inflate builds the tree from
 * R.layout.activity_dry_link_user_search_map and hands its root to bind. bind checks both IDs in
 * turn and either returns a complete instance or throws naming the missing view.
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

public final class ActivityDryLinkUserSearchMapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LayoutLoadingBinding loading;

  private ActivityDryLinkUserSearchMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull LayoutLoadingBinding loading) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.loading = loading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDryLinkUserSearchMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDryLinkUserSearchMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the layout root, which is what bind expects, while
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_dry_link_user_search_map, parent, false);
    // Needs a non-null parent when true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDryLinkUserSearchMapBinding bind(@NonNull View rootView) {
    int id;
    // ivBack is checked before loading, so if both are missing the error names ivBack.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      // The cast throws ClassCastException when the root is not a ConstraintLayout, even though
      // both lookups succeeded.
      return new ActivityDryLinkUserSearchMapBinding((ConstraintLayout) rootView, ivBack,
          binding_loading);
    }
    // For example, a missing ivBack gives "Missing required view with ID: io.syveren:id/ivBack".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
