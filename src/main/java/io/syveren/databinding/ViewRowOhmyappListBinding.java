/*
 * Binds the view_row_ohmyapp_list layout, a ConstraintLayout root holding an EditText, an
 * ImageView, a LinearLayout and a RecyclerView, all required. inflate builds the tree from the
 * resource and calls bind. bind resolves etTextSearch, ivSearch, lyFilter and rvList by id in that
 * order and takes the root itself as lyConstraint. The first lookup that returns null ends binding
 * with a NullPointerException carrying that id's resource name; otherwise the private constructor
 * stores every view in a final field.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRowOhmyappListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etTextSearch;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final LinearLayout lyFilter;

  @NonNull
  public final RecyclerView rvList;

  private ViewRowOhmyappListBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etTextSearch, @NonNull ImageView ivSearch,
      @NonNull ConstraintLayout lyConstraint, @NonNull LinearLayout lyFilter,
      @NonNull RecyclerView rvList) {
    this.rootView = rootView;
    this.etTextSearch = etTextSearch;
    this.ivSearch = ivSearch;
    this.lyConstraint = lyConstraint;
    this.lyFilter = lyFilter;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowOhmyappListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowOhmyappListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so parent only provides layout parameters. The explicit addView
    // does the attaching and requires a non-null parent.
    View root = inflater.inflate(R.layout.view_row_ohmyapp_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowOhmyappListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.etTextSearch;
      EditText etTextSearch = ViewBindings.findChildViewById(rootView, id);
      if (etTextSearch == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      // The cast comes after two lookups succeed, so a root of another type throws
      // ClassCastException here instead of the missing-id exception.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.lyFilter;
      LinearLayout lyFilter = ViewBindings.findChildViewById(rootView, id);
      if (lyFilter == null) {
        break missingId;
      }

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      return new ViewRowOhmyappListBinding((ConstraintLayout) rootView, etTextSearch, ivSearch,
          lyConstraint, lyFilter, rvList);
    }
    // Reached only by a break, and id names the lookup that failed, for example lyFilter's id when
    // only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
