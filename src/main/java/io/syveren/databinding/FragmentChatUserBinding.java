/*
 * Holds typed references to the views of the chat user layout, including a search field with clear
 * and search icons, a list, and a friend count label. inflate builds the tree from
 * R.layout.fragment_chat_user and hands the root to bind; bind can also wrap an existing tree.
 * bind finds each required view in a fixed order, wraps the two included layouts in their own
 * bindings, and throws naming the first missing id. Unlike the chat room layout, the root here is
 * exposed only through getRoot.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Fields are final and set once by the private constructor, which only bind calls after every
 * lookup has succeeded.
 */
public final class FragmentChatUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;
  @NonNull
  public final EditText etTextSearch;
  @NonNull
  public final ImageView imageView23;
  @NonNull
  public final ImageView ivClear;
  @NonNull
  public final ImageView ivSearch;
  /**
   * A nested binding over the included loading layout, created from the view found under
   * R.id.loading.
   */
  @NonNull
  public final LayoutLoadingBinding loading;
  @NonNull
  public final ConstraintLayout lyCircleBtnCreate;
  @NonNull
  public final ConstraintLayout lyConstraintList;
  /**
   * A nested binding over the empty message layout, created from the view found under
   * R.id.lyEmptyMassage.
   */
  @NonNull
  public final ViewEmptyMsgBinding lyEmptyMassage;
  @NonNull
  public final SwipeRefreshLayout lyRefresh;
  @NonNull
  public final RecyclerView rvList;
  @NonNull
  public final TextView tvFirendCount;

  private FragmentChatUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etTextSearch, @NonNull ImageView imageView23, @NonNull ImageView ivClear,
      @NonNull ImageView ivSearch, @NonNull LayoutLoadingBinding loading,
      @NonNull ConstraintLayout lyCircleBtnCreate, @NonNull ConstraintLayout lyConstraintList,
      @NonNull ViewEmptyMsgBinding lyEmptyMassage, @NonNull SwipeRefreshLayout lyRefresh,
      @NonNull RecyclerView rvList, @NonNull TextView tvFirendCount) {
    this.rootView = rootView;
    this.etTextSearch = etTextSearch;
    this.imageView23 = imageView23;
    this.ivClear = ivClear;
    this.ivSearch = ivSearch;
    this.loading = loading;
    this.lyCircleBtnCreate = lyCircleBtnCreate;
    this.lyConstraintList = lyConstraintList;
    this.lyEmptyMassage = lyEmptyMassage;
    this.lyRefresh = lyRefresh;
    this.rvList = rvList;
    this.tvFirendCount = tvFirendCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatUserBinding inflate(@NonNull LayoutInflater inflater) {
    // A shortcut for inflating with no parent: the root is neither attached nor given a
    // container's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; it always receives false, so the returned
    // root is the layout's own view and not the parent.
    View root = inflater.inflate(R.layout.fragment_chat_user, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatUserBinding bind(@NonNull View rootView) {
    // Set before each lookup, so when the block is broken it still holds the id that failed.
    int id;
    // Each failed lookup breaks out of this block to the error path after it; the return inside is
    // reached only when all views exist.
    missingId: {
      // Lookups run in this order, so when several views are missing, the error names the earliest
      // one, etTextSearch first.
      id = R.id.etTextSearch;
      EditText etTextSearch = ViewBindings.findChildViewById(rootView, id);
      if (etTextSearch == null) {
        break missingId;
      }

      id = R.id.imageView23;
      ImageView imageView23 = ViewBindings.findChildViewById(rootView, id);
      if (imageView23 == null) {
        break missingId;
      }

      id = R.id.ivClear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // The found view is wrapped by LayoutLoadingBinding.bind, not stored directly.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyCircleBtnCreate;
      ConstraintLayout lyCircleBtnCreate = ViewBindings.findChildViewById(rootView, id);
      if (lyCircleBtnCreate == null) {
        break missingId;
      }

      id = R.id.lyConstraintList;
      ConstraintLayout lyConstraintList = ViewBindings.findChildViewById(rootView, id);
      if (lyConstraintList == null) {
        break missingId;
      }

      id = R.id.lyEmptyMassage;
      View lyEmptyMassage = ViewBindings.findChildViewById(rootView, id);
      if (lyEmptyMassage == null) {
        break missingId;
      }
      // The included empty message view is wrapped in the same way as the loading view above.
      ViewEmptyMsgBinding binding_lyEmptyMassage = ViewEmptyMsgBinding.bind(lyEmptyMassage);

      id = R.id.lyRefresh;
      SwipeRefreshLayout lyRefresh = ViewBindings.findChildViewById(rootView, id);
      if (lyRefresh == null) {
        break missingId;
      }

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tvFirendCount;
      TextView tvFirendCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFirendCount == null) {
        break missingId;
      }

      // The root is cast here and not earlier, so a root that is not a ConstraintLayout throws
      // ClassCastException only after all lookups succeed.
      return new FragmentChatUserBinding((ConstraintLayout) rootView, etTextSearch, imageView23,
          ivClear, ivSearch, binding_loading, lyCircleBtnCreate, lyConstraintList,
          binding_lyEmptyMassage, lyRefresh, rvList, tvFirendCount);
    }
    // getResourceName turns the failing id into its full name, in the form
    // package:id/tvFirendCount, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
