/*
 * Gives typed access to the views of the fragment_oojoo_feed_doctor layout. Either inflate method
 * inflates the layout and passes its root to bind, which can also be called on a root inflated
 * elsewhere. bind looks up sixteen required children in a fixed order and turns the loading and
 * toolbar children into nested binding objects. It builds the instance only when all sixteen were
 * found, and otherwise throws a NullPointerException naming the first missing ID.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class FragmentOojooFeedDoctorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnCreateOojoo;

  @NonNull
  public final ImageView ivCreateFeed;

  @NonNull
  public final ImageView ivPush;

  @NonNull
  public final ImageView ivPushBadge;

  @NonNull
  public final ImageView ivSimpleImage;

  /**
   * Holds LayoutLoadingBinding, built in bind from the loading child view, so the inner views of
   * the loading layout are reached through it.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final ConstraintLayout lyEmpty;

  @NonNull
  public final NestedScrollView lyScrollView;

  @NonNull
  public final RecyclerView rvDiaryCategoryList;

  @NonNull
  public final RecyclerView rvGroupCategoryList;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView textView121;

  @NonNull
  public final TextView textView16;

  @NonNull
  public final TextView textView18;

  /**
   * Holds the LayoutToolbarBinding wrapped around the toolbar child, not the View itself.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final View view7;

  /**
   * Stores references that bind has already null-checked. The three RecyclerView and four
   * ImageView parameters sit next to each other, so reordering them here without updating the call
   * in bind would compile yet mix up lists and images.
   */
  private FragmentOojooFeedDoctorBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnCreateOojoo, @NonNull ImageView ivCreateFeed,
      @NonNull ImageView ivPush, @NonNull ImageView ivPushBadge, @NonNull ImageView ivSimpleImage,
      @NonNull LayoutLoadingBinding loading, @NonNull ConstraintLayout lyEmpty,
      @NonNull NestedScrollView lyScrollView, @NonNull RecyclerView rvDiaryCategoryList,
      @NonNull RecyclerView rvGroupCategoryList, @NonNull RecyclerView rvList,
      @NonNull TextView textView121, @NonNull TextView textView16, @NonNull TextView textView18,
      @NonNull LayoutToolbarBinding toolbar, @NonNull View view7) {
    this.rootView = rootView;
    this.btnCreateOojoo = btnCreateOojoo;
    this.ivCreateFeed = ivCreateFeed;
    this.ivPush = ivPush;
    this.ivPushBadge = ivPushBadge;
    this.ivSimpleImage = ivSimpleImage;
    this.loading = loading;
    this.lyEmpty = lyEmpty;
    this.lyScrollView = lyScrollView;
    this.rvDiaryCategoryList = rvDiaryCategoryList;
    this.rvGroupCategoryList = rvGroupCategoryList;
    this.rvList = rvList;
    this.textView121 = textView121;
    this.textView16 = textView16;
    this.textView18 = textView18;
    this.toolbar = toolbar;
    this.view7 = view7;
  }

  /**
   * Returns the root bind received, already cast there to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given and nothing is attached, so the root's own layout params are not built
   * until a container adds the view.
   */
  @NonNull
  public static FragmentOojooFeedDoctorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOojooFeedDoctorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that root is the layout's top view and not parent. A
    // non-null parent is required when attachToParent is true, because addView is then called on
    // it.
    View root = inflater.inflate(R.layout.fragment_oojoo_feed_doctor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout; any other type fails at the cast in the return, after
   * every lookup has passed.
   */
  @NonNull
  public static FragmentOojooFeedDoctorBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // and its ID is reported in the exception below.
    int id;
    missingId: {
      // id is assigned before each search, so a break leaves it naming the view that was not
      // found.
      id = R.id.btnCreateOojoo;
      AppCompatButton btnCreateOojoo = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateOojoo == null) {
        break missingId;
      }

      id = R.id.ivCreateFeed;
      ImageView ivCreateFeed = ViewBindings.findChildViewById(rootView, id);
      if (ivCreateFeed == null) {
        break missingId;
      }

      id = R.id.ivPush;
      ImageView ivPush = ViewBindings.findChildViewById(rootView, id);
      if (ivPush == null) {
        break missingId;
      }

      id = R.id.ivPushBadge;
      ImageView ivPushBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivPushBadge == null) {
        break missingId;
      }

      id = R.id.ivSimpleImage;
      ImageView ivSimpleImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSimpleImage == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // The nested bind runs right away, before lyEmpty and the later children are searched for.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyEmpty;
      ConstraintLayout lyEmpty = ViewBindings.findChildViewById(rootView, id);
      if (lyEmpty == null) {
        break missingId;
      }

      id = R.id.lyScrollView;
      NestedScrollView lyScrollView = ViewBindings.findChildViewById(rootView, id);
      if (lyScrollView == null) {
        break missingId;
      }

      id = R.id.rvDiaryCategoryList;
      RecyclerView rvDiaryCategoryList = ViewBindings.findChildViewById(rootView, id);
      if (rvDiaryCategoryList == null) {
        break missingId;
      }

      id = R.id.rvGroupCategoryList;
      RecyclerView rvGroupCategoryList = ViewBindings.findChildViewById(rootView, id);
      if (rvGroupCategoryList == null) {
        break missingId;
      }

      // Example: with rvList absent, the ten lookups through rvGroupCategoryList succeed, id
      // becomes R.id.rvList, and the method throws naming rvList. Nothing found so far is kept.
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

      id = R.id.textView16;
      TextView textView16 = ViewBindings.findChildViewById(rootView, id);
      if (textView16 == null) {
        break missingId;
      }

      id = R.id.textView18;
      TextView textView18 = ViewBindings.findChildViewById(rootView, id);
      if (textView18 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.view7;
      View view7 = ViewBindings.findChildViewById(rootView, id);
      if (view7 == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed. This is the single place where rootView is
      // cast.
      return new FragmentOojooFeedDoctorBinding((ConstraintLayout) rootView, btnCreateOojoo,
          ivCreateFeed, ivPush, ivPushBadge, ivSimpleImage, binding_loading, lyEmpty, lyScrollView,
          rvDiaryCategoryList, rvGroupCategoryList, rvList, textView121, textView16, textView18,
          binding_toolbar, view7);
    }
    // getResourceName turns the numeric id into a readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
