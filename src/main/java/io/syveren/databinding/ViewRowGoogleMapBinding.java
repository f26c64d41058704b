/*
 * Binds the view_row_google_map layout: a ConstraintLayout root, also lyConstraint, holding a
 * search button, a nested loading layout, a map container and a MapView. bind looks up
 * btnResearch, loading, lyMap and map1 in that order, stopping at the first missing one and
 * reporting its id. The loading child is wrapped in its own LayoutLoadingBinding, so that field
 * holds a binding object rather than a view.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;

import io.syveren.R;

public final class ViewRowGoogleMapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnResearch;

  /**
   * Holds the nested binding built from the loading view, not the view itself.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final ConstraintLayout lyMap;

  @NonNull
  public final MapView map1;

  private ViewRowGoogleMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnResearch, @NonNull LayoutLoadingBinding loading,
      @NonNull ConstraintLayout lyConstraint, @NonNull ConstraintLayout lyMap,
      @NonNull MapView map1) {
    this.rootView = rootView;
    this.btnResearch = btnResearch;
    this.loading = loading;
    this.lyConstraint = lyConstraint;
    this.lyMap = lyMap;
    this.map1 = map1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowGoogleMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowGoogleMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_row_google_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowGoogleMapBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btnResearch;
      AppCompatButton btnResearch = ViewBindings.findChildViewById(rootView, id);
      if (btnResearch == null) {
        break missingId;
      }

      id = R.id.loading;
      // Looked up as a plain View and handed to LayoutLoadingBinding.bind, which binds that
      // layout's own children.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // Runs only after loading was found, so it never receives null. Any exception it throws
      // propagates directly and bypasses the id report below.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      // The root carries the lyConstraint id. The cast throws ClassCastException if the root is
      // not a ConstraintLayout.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.lyMap;
      ConstraintLayout lyMap = ViewBindings.findChildViewById(rootView, id);
      if (lyMap == null) {
        break missingId;
      }

      id = R.id.map1;
      MapView map1 = ViewBindings.findChildViewById(rootView, id);
      if (map1 == null) {
        break missingId;
      }

      return new ViewRowGoogleMapBinding((ConstraintLayout) rootView, btnResearch,
          binding_loading, lyConstraint, lyMap, map1);
    }
    // Example: with btnResearch and loading present but lyMap absent, id holds R.id.lyMap, map1 is
    // never searched, and the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
