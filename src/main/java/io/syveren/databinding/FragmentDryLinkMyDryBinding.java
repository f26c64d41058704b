/*
 * Holds typed references to the views of the fragment_dry_link_my_dry layout so callers can reach
 * them without repeated lookups. Control enters through one of the inflate methods, which build
 * the view tree and pass its root to bind, or directly through bind when the tree already exists.
 * bind looks up each required id under the root and wraps the two included sub-layouts in their
 * own binding objects. Only after every lookup has succeeded does it call the private constructor.
 * The first id that cannot be found stops binding with a NullPointerException naming that id.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import io.syveren.R;

/**
 * Instances come only from bind, since the constructor is private. Each public field is final and
 * set once, so a binding keeps pointing at the same view tree for its whole life.
 */
public final class FragmentDryLinkMyDryBinding implements ViewBinding {
  /**
   * Kept private and typed as the layout's top-level ConstraintLayout; callers get it through
   * getRoot, which is the view a fragment returns as its content.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox icMap;

  @NonNull
  public final ImageView imageView38;

  @NonNull
  public final ImageView imageView39;

  @NonNull
  public final ImageView imageView40;

  @NonNull
  public final ImageView ivImageSet;

  @NonNull
  public final ImageView ivPush;

  @NonNull
  public final ImageView ivPushBadge;

  /**
   * This field is a nested binding rather than a view, so the included loading layout's own views
   * are reached through it, not through this class.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final LinearLayout lyCalculate;

  @NonNull
  public final LinearLayout lyFilter;

  @NonNull
  public final ConstraintLayout lyImageBanner;

  @NonNull
  public final ConstraintLayout lyImageSetViewPager;

  @NonNull
  public final LinearLayout lyReview;

  @NonNull
  public final NestedScrollView lyScrollView;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final Space space8;

  @NonNull
  public final TextView textView121;

  @NonNull
  public final TextView textView157;

  @NonNull
  public final TextView textView160;

  @NonNull
  public final TextView textView162;

  @NonNull
  public final TextView textView163;

  @NonNull
  public final TextView textView166;

  /**
   * Like loading, this wraps an included layout in its own binding class instead of exposing the
   * bare view.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvFilter;

  @NonNull
  public final TextView tvImageSetCnt;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvReviewCount;

  @NonNull
  public final ViewPager2 vpImageSet;

  /**
   * Only stores what bind has already looked up and checked; it does no lookups or null checks of
   * its own.
   */
  private FragmentDryLinkMyDryBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox icMap,
      @NonNull ImageView imageView38, @NonNull ImageView imageView39, @NonNull ImageView imageView40,
      @NonNull ImageView ivImageSet, @NonNull ImageView ivPush, @NonNull ImageView ivPushBadge,
      @NonNull LayoutLoadingBinding loading, @NonNull LinearLayout lyCalculate,
      @NonNull LinearLayout lyFilter, @NonNull ConstraintLayout lyImageBanner,
      @NonNull ConstraintLayout lyImageSetViewPager, @NonNull LinearLayout lyReview,
      @NonNull NestedScrollView lyScrollView, @NonNull RecyclerView rvList, @NonNull Space space8,
      @NonNull TextView textView121, @NonNull TextView textView157, @NonNull TextView textView160,
      @NonNull TextView textView162, @NonNull TextView textView163, @NonNull TextView textView166,
      @NonNull LayoutToolbarBinding toolbar, @NonNull TextView tvFilter,
      @NonNull TextView tvImageSetCnt, @NonNull TextView tvPrice, @NonNull TextView tvReviewCount,
      @NonNull ViewPager2 vpImageSet) {
    this.rootView = rootView;
    this.icMap = icMap;
    this.imageView38 = imageView38;
    this.imageView39 = imageView39;
    this.imageView40 = imageView40;
    this.ivImageSet = ivImageSet;
    this.ivPush = ivPush;
    this.ivPushBadge = ivPushBadge;
    this.loading = loading;
    this.lyCalculate = lyCalculate;
    this.lyFilter = lyFilter;
    this.lyImageBanner = lyImageBanner;
    this.lyImageSetViewPager = lyImageSetViewPager;
    this.lyReview = lyReview;
    this.lyScrollView = lyScrollView;
    this.rvList = rvList;
    this.space8 = space8;
    this.textView121 = textView121;
    this.textView157 = textView157;
    this.textView160 = textView160;
    this.textView162 = textView162;
    this.textView163 = textView163;
    this.textView166 = textView166;
    this.toolbar = toolbar;
    this.tvFilter = tvFilter;
    this.tvImageSetCnt = tvImageSetCnt;
    this.tvPrice = tvPrice;
    this.tvReviewCount = tvReviewCount;
    this.vpImageSet = vpImageSet;
  }

  /**
   * Returns the same root object that was passed to bind, cast to ConstraintLayout there.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout params from a container, so whoever later
   * adds it to a parent supplies them.
   */
  @NonNull
  public static FragmentDryLinkMyDryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is dereferenced to add the
   * root.
   */
  @NonNull
  public static FragmentDryLinkMyDryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes LayoutInflater return the inflated root itself instead of the
    // parent. A non-null parent is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.fragment_dry_link_my_dry, parent, false);
    // Attaching by hand after inflation keeps root as the layout's own top view, which is what
    // bind expects to receive.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing required view surfaces here as the NullPointerException thrown by bind.
    return bind(root);
  }

  /**
   * rootView must be the layout's ConstraintLayout, because it is cast to that type once all
   * lookups pass. Lookups run in a fixed order and stop at the first failure, so a layout missing
   * several ids reports only the earliest one in this sequence.
   */
  @NonNull
  public static FragmentDryLinkMyDryBinding bind(@NonNull View rootView) {
    // Each missing view leaves the block with its id, which is reported below.
    int id;
    // The labeled block acts as a single exit for every failed lookup. Each break leaves id
    // holding the id that was just tried, so the code after the block can name it without a
    // separate flag.
    missingId: {
      id = R.id.icMap;
      CheckBox icMap = ViewBindings.findChildViewById(rootView, id);
      if (icMap == null) {
        break missingId;
      }

      id = R.id.imageView38;
      ImageView imageView38 = ViewBindings.findChildViewById(rootView, id);
      if (imageView38 == null) {
        break missingId;
      }

      id = R.id.imageView39;
      ImageView imageView39 = ViewBindings.findChildViewById(rootView, id);
      if (imageView39 == null) {
        break missingId;
      }

      id = R.id.imageView40;
      ImageView imageView40 = ViewBindings.findChildViewById(rootView, id);
      if (imageView40 == null) {
        break missingId;
      }

      id = R.id.ivImageSet;
      ImageView ivImageSet = ViewBindings.findChildViewById(rootView, id);
      if (ivImageSet == null) {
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

      id = R.id.loading;
      // Looked up as a plain View because only its binding class, not its concrete view type, is
      // needed here.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // Wrapping happens inside the block, so the loading binding is built before the later ids
      // are checked. If a later view turns out to be missing, this binding is simply dropped.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyCalculate;
      LinearLayout lyCalculate = ViewBindings.findChildViewById(rootView, id);
      if (lyCalculate == null) {
        break missingId;
      }

      id = R.id.lyFilter;
      LinearLayout lyFilter = ViewBindings.findChildViewById(rootView, id);
      if (lyFilter == null) {
        break missingId;
      }

      id = R.id.lyImageBanner;
      ConstraintLayout lyImageBanner = ViewBindings.findChildViewById(rootView, id);
      if (lyImageBanner == null) {
        break missingId;
      }

      id = R.id.lyImageSetViewPager;
      ConstraintLayout lyImageSetViewPager = ViewBindings.findChildViewById(rootView, id);
      if (lyImageSetViewPager == null) {
        break missingId;
      }

      id = R.id.lyReview;
      LinearLayout lyReview = ViewBindings.findChildViewById(rootView, id);
      if (lyReview == null) {
        break missingId;
      }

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

      id = R.id.space8;
      Space space8 = ViewBindings.findChildViewById(rootView, id);
      if (space8 == null) {
        break missingId;
      }

      id = R.id.textView121;
      TextView textView121 = ViewBindings.findChildViewById(rootView, id);
      if (textView121 == null) {
        break missingId;
      }

      id = R.id.textView157;
      TextView textView157 = ViewBindings.findChildViewById(rootView, id);
      if (textView157 == null) {
        break missingId;
      }

      id = R.id.textView160;
      TextView textView160 = ViewBindings.findChildViewById(rootView, id);
      if (textView160 == null) {
        break missingId;
      }

      id = R.id.textView162;
      TextView textView162 = ViewBindings.findChildViewById(rootView, id);
      if (textView162 == null) {
        break missingId;
      }

      id = R.id.textView163;
      TextView textView163 = ViewBindings.findChildViewById(rootView, id);
      if (textView163 == null) {
        break missingId;
      }

      id = R.id.textView166;
      TextView textView166 = ViewBindings.findChildViewById(rootView, id);
      if (textView166 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Handled the same way as loading: found as a plain View, then wrapped in its own binding on
      // the next step.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.tvFilter;
      TextView tvFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvFilter == null) {
        break missingId;
      }

      id = R.id.tvImageSetCnt;
      TextView tvImageSetCnt = ViewBindings.findChildViewById(rootView, id);
      if (tvImageSetCnt == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvReviewCount;
      TextView tvReviewCount = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewCount == null) {
        break missingId;
      }

      id = R.id.vpImageSet;
      ViewPager2 vpImageSet = ViewBindings.findChildViewById(rootView, id);
      if (vpImageSet == null) {
        break missingId;
      }

      // Reached only when all twenty-eight lookups succeed. The cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new FragmentDryLinkMyDryBinding((ConstraintLayout) rootView, icMap, imageView38,
          imageView39, imageView40, ivImageSet, ivPush, ivPushBadge, binding_loading, lyCalculate,
          lyFilter, lyImageBanner, lyImageSetViewPager, lyReview, lyScrollView, rvList, space8,
          textView121, textView157, textView160, textView162, textView163, textView166,
          binding_toolbar, tvFilter, tvImageSetCnt, tvPrice, tvReviewCount, vpImageSet);
    }
    // Runs only after a break. For example, if icMap is found but imageView38 is not, id still
    // holds R.id.imageView38, and getResourceName turns it into a readable name of the form
    // package:id/imageView38.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is the signal for a layout that lacks a required view. The message
    // carries the resource name rather than the raw integer so the absent view can be identified.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
