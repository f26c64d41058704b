/*
 * Binds the view_search_category layout, a LinearLayout root holding one RecyclerView. inflate
 * builds the tree detached, optionally adds it to parent, and hands the root to bind. bind casts
 * the root into lyLinear, so lyLinear and rootView are the same instance, and then requires rvList
 * to exist.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewSearchCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout lyLinear;

  @NonNull
  public final RecyclerView rvList;

  private ViewSearchCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout lyLinear, @NonNull RecyclerView rvList) {
    this.rootView = rootView;
    this.lyLinear = lyLinear;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSearchCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSearchCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false yields layout params from parent without adding the
    // view; attachment is done below on request.
    View root = inflater.inflate(R.layout.view_search_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSearchCategoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // This cast runs before id is set; a root of the wrong type throws ClassCastException rather
      // than reaching the missing-view path.
      LinearLayout lyLinear = (LinearLayout) rootView;

      // rvList is the only required child, so the error path can only report R.id.rvList.
      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      return new ViewSearchCategoryBinding((LinearLayout) rootView, lyLinear, rvList);
    }
    // The recorded id is turned into its resource name so the exception says which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
