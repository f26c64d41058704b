/*
 * Connects the view_recylerview_multi layout to typed view references. Both inflate overloads end
 * in bind, and a caller can also pass an already inflated root to bind directly. bind looks up
 * every required child by id and calls the private constructor only after all of them are found.
 * The root must be a ConstraintLayout, and it also serves as lyConstraint. The empty-state message
 * block is exposed as its own binding object, not as a raw view.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import io.syveren.R;

/**
 * Every public field is final and set once by the constructor, so a returned binding holds
 * non-null references to the views found at bind time and keeps no other state.
 */
public final class ViewRecylerviewMultiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etTextSearch;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final ConstraintLayout lyEmptyConstraint;

  /**
   * Holds a nested binding, so callers reach the empty-message children through this object
   * instead of searching the tree again.
   */
  @NonNull
  public final ViewEmptyMsgBinding lyEmptyMassage;

  @NonNull
  public final LinearLayout lyFilter;

  @NonNull
  public final ConstraintLayout lyTextSearch;

  @NonNull
  public final RecyclerView rvEmptyViewList;

  @NonNull
  public final RecyclerView rvFilter;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final RecyclerView rvSubFilter;

  @NonNull
  public final TextView tvListSetCnt;

  @NonNull
  public final ViewPager2 vpListSet;

  private ViewRecylerviewMultiBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etTextSearch, @NonNull ImageView ivClear, @NonNull ImageView ivEmpty,
      @NonNull ImageView ivSearch, @NonNull ConstraintLayout lyConstraint,
      @NonNull ConstraintLayout lyEmptyConstraint, @NonNull ViewEmptyMsgBinding lyEmptyMassage,
      @NonNull LinearLayout lyFilter, @NonNull ConstraintLayout lyTextSearch,
      @NonNull RecyclerView rvEmptyViewList, @NonNull RecyclerView rvFilter,
      @NonNull RecyclerView rvList, @NonNull RecyclerView rvSubFilter,
      @NonNull TextView tvListSetCnt, @NonNull ViewPager2 vpListSet) {
    this.rootView = rootView;
    this.etTextSearch = etTextSearch;
    this.ivClear = ivClear;
    this.ivEmpty = ivEmpty;
    this.ivSearch = ivSearch;
    this.lyConstraint = lyConstraint;
    this.lyEmptyConstraint = lyEmptyConstraint;
    this.lyEmptyMassage = lyEmptyMassage;
    this.lyFilter = lyFilter;
    this.lyTextSearch = lyTextSearch;
    this.rvEmptyViewList = rvEmptyViewList;
    this.rvFilter = rvFilter;
    this.rvList = rvList;
    this.rvSubFilter = rvSubFilter;
    this.tvListSetCnt = tvListSetCnt;
    this.vpListSet = vpListSet;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRecylerviewMultiBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so nothing is attached and no parent supplies layout
    // parameters for the inflated root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRecylerviewMultiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the inflater returns the layout's own root
    // rather than parent; a given parent still supplies layout parameters, and attaching is done
    // by hand below.
    View root = inflater.inflate(R.layout.view_recylerview_multi, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; a null parent here throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRecylerviewMultiBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break out of this labeled block leaves id
    // holding the first missing view in lookup order; for example, if only rvFilter is absent,
    // every earlier check passes and id equals R.id.rvFilter when the code after the block runs.
    missingId: {
      id = R.id.etTextSearch;
      EditText etTextSearch = ViewBindings.findChildViewById(rootView, id);
      if (etTextSearch == null) {
        break missingId;
      }

      id = R.id.ivClear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.ivEmpty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      // No lookup here: the root is cast, so lyConstraint and getRoot() return the same object,
      // and a root that is not a ConstraintLayout fails with ClassCastException.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.lyEmptyConstraint;
      ConstraintLayout lyEmptyConstraint = ViewBindings.findChildViewById(rootView, id);
      if (lyEmptyConstraint == null) {
        break missingId;
      }

      id = R.id.lyEmptyMassage;
      View lyEmptyMassage = ViewBindings.findChildViewById(rootView, id);
      if (lyEmptyMassage == null) {
        break missingId;
      }
      // Reached only after the nested root was found, so a missing lyEmptyMassage is reported by
      // this method before the nested binding is built.
      ViewEmptyMsgBinding binding_lyEmptyMassage = ViewEmptyMsgBinding.bind(lyEmptyMassage);

      id = R.id.lyFilter;
      LinearLayout lyFilter = ViewBindings.findChildViewById(rootView, id);
      if (lyFilter == null) {
        break missingId;
      }

      id = R.id.lyTextSearch;
      ConstraintLayout lyTextSearch = ViewBindings.findChildViewById(rootView, id);
      if (lyTextSearch == null) {
        break missingId;
      }

      id = R.id.rvEmptyViewList;
      RecyclerView rvEmptyViewList = ViewBindings.findChildViewById(rootView, id);
      if (rvEmptyViewList == null) {
        break missingId;
      }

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

      id = R.id.rvSubFilter;
      RecyclerView rvSubFilter = ViewBindings.findChildViewById(rootView, id);
      if (rvSubFilter == null) {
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

      // Reached only when all lookups succeeded, which is what lets every field be marked
      // non-null.
      return new ViewRecylerviewMultiBinding((ConstraintLayout) rootView, etTextSearch, ivClear,
          ivEmpty, ivSearch, lyConstraint, lyEmptyConstraint, binding_lyEmptyMassage, lyFilter,
          lyTextSearch, rvEmptyViewList, rvFilter, rvList, rvSubFilter, tvListSetCnt, vpListSet);
    }
    // Turns the numeric id into its package:type/entry resource name, so a missing rvList yields a
    // message ending in id/rvList.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
