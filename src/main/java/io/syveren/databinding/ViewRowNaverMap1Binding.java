/*
 * Binds the view_row_naver_map_1 layout. Its ConstraintLayout root holds a button, a MapView from
 * com.naver.maps.map, an inner ConstraintLayout and an included loading layout. inflate creates
 * the tree and calls bind, which resolves each part by id in order and stops at the first missing
 * one with a NullPointerException. The loading child is wrapped in its own LayoutLoadingBinding,
 * so its inner views are reached through that nested object.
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

import com.naver.maps.map.MapView;

import io.syveren.R;

public final class ViewRowNaverMap1Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnResearch;

  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final ConstraintLayout lyMap;

  @NonNull
  public final MapView map1;

  private ViewRowNaverMap1Binding(@NonNull ConstraintLayout rootView,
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
  public static ViewRowNaverMap1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowNaverMap1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_row_naver_map_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowNaverMap1Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnResearch;
      AppCompatButton btnResearch = ViewBindings.findChildViewById(rootView, id);
      if (btnResearch == null) {
        break missingId;
      }

      id = R.id.loading;
      // Located as a plain View because it is the root of an included layout, and the typed
      // wrapper is created right after the null check.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // The included layout is bound before lyMap and map1 are checked, so any exception from
      // LayoutLoadingBinding.bind propagates before those two lookups run.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      // lyConstraint is the root itself, so getRoot() and lyConstraint are the same object.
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

      return new ViewRowNaverMap1Binding((ConstraintLayout) rootView, btnResearch, binding_loading,
          lyConstraint, lyMap, map1);
    }
    // id holds the last id assigned before the break, naming btnResearch, loading, lyMap or map1,
    // whichever was found missing first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
