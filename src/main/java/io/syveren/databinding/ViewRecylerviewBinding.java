/*
 * Binds the view_recylerview layout: a search EditText with its icon, two RecyclerViews, a count
 * TextView and a ViewPager2, under a ConstraintLayout root. Callers go through inflate or bind,
 * and bind resolves six child ids in declaration order. If any id is missing, bind throws a
 * NullPointerException naming the first one and builds no holder. lyConstraint is not a child but
 * the root itself, so it and getRoot() share one view.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import io.syveren.R;

public final class ViewRecylerviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etTextSearch;

  @NonNull
  public final ImageView ivSearch;

  /**
   * Filled from the root by a cast in bind, so it is always the same object returned by getRoot().
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  /**
   * Found by id like rvList, so the two RecyclerViews are separate views with separate ids.
   */
  @NonNull
  public final RecyclerView rvFilter;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvListSetCnt;

  /**
   * Found through the same generic lookup as the rest; a view with this id that is not a
   * ViewPager2 throws ClassCastException on assignment.
   */
  @NonNull
  public final ViewPager2 vpListSet;

  private ViewRecylerviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etTextSearch, @NonNull ImageView ivSearch,
      @NonNull ConstraintLayout lyConstraint, @NonNull RecyclerView rvFilter,
      @NonNull RecyclerView rvList, @NonNull TextView tvListSetCnt, @NonNull ViewPager2 vpListSet) {
    this.rootView = rootView;
    this.etTextSearch = etTextSearch;
    this.ivSearch = ivSearch;
    this.lyConstraint = lyConstraint;
    this.rvFilter = rvFilter;
    this.rvList = rvList;
    this.tvListSetCnt = tvListSetCnt;
    this.vpListSet = vpListSet;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRecylerviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent; attaching is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRecylerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; the addView below does the attaching, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.view_recylerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRecylerviewBinding bind(@NonNull View rootView) {
    int id;
    // Each step overwrites id before its search, so after a break id names the failing child. With
    // rvList and vpListSet both missing, rvList is reported, because it is checked three steps
    // earlier.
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

      // The root is reused without a lookup, and the cast requires the inflated root to be a
      // ConstraintLayout.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.rvFilter;
      RecyclerView rvFilter = ViewBindings.findChildViewById(rootView, id);
      if (rvFilter == null) {
        break missingId;
      }

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tvListSetCnt;
      TextView tvListSetCnt = ViewBindings.findChildViewById(rootView, id);
      if (tvListSetCnt == null) {
        break missingId;
      }

      id = R.id.vpListSet;
      ViewPager2 vpListSet = ViewBindings.findChildViewById(rootView, id);
      if (vpListSet == null) {
        break missingId;
      }

      return new ViewRecylerviewBinding((ConstraintLayout) rootView, etTextSearch, ivSearch,
          lyConstraint, rvFilter, rvList, tvListSetCnt, vpListSet);
    }
    // The resource name, not the raw int, goes into the message so the missing child can be
    // recognised.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
