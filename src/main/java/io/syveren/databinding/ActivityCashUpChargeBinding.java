/*
 * Builds a typed holder for the views of activity_cash_up_charge. inflate turns the layout into a
 * view tree and passes its root to bind. bind finds each required child by id, wraps the loading
 * and toolbar views in their own bindings, and hands everything to the private constructor. All
 * lookups run in a fixed order inside one labelled block, and the first absent view ends the block
 * and becomes a NullPointerException naming that id. The root is cast to ConstraintLayout only
 * after every lookup has succeeded.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Holds typed references to the views of activity_cash_up_charge, rooted at a ConstraintLayout.
 */
public final class ActivityCashUpChargeBinding implements ViewBinding {
  /**
   * This is the same view that was passed to bind, cast to ConstraintLayout, and getRoot returns
   * it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView10;

  @NonNull
  public final ImageView imageView12;

  @NonNull
  public final ImageView imageView14;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final ImageView imageView8;

  /**
   * Stores the LayoutLoadingBinding that bind builds from the child with id loading, not that
   * child view itself.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final ConstraintLayout lyAdPopcorn;

  @NonNull
  public final ConstraintLayout lyBuzbill;

  @NonNull
  public final ConstraintLayout lyGpa;

  @NonNull
  public final ConstraintLayout lyPrivinia;

  @NonNull
  public final ConstraintLayout lySu;

  @NonNull
  public final ConstraintLayout lyTnk;

  /**
   * Stores the LayoutToolbarBinding built from the child with id toolbar, the same way as loading.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvAdPopcornDesc;

  @NonNull
  public final TextView tvAdPopcornTitle;

  @NonNull
  public final TextView tvBuzbillDesc;

  @NonNull
  public final TextView tvBuzbillTitle;

  @NonNull
  public final TextView tvGpaDesc;

  @NonNull
  public final TextView tvGpaTitle;

  @NonNull
  public final TextView tvMenuName;

  @NonNull
  public final TextView tvPriviniaDesc;

  @NonNull
  public final TextView tvPriviniaTitle;

  @NonNull
  public final TextView tvSuDesc;

  @NonNull
  public final TextView tvSuTitle;

  @NonNull
  public final TextView tvTnkDesc;

  @NonNull
  public final TextView tvTnkTitle;

  /**
   * Only bind calls this, and only after every lookup has returned non-null, so every field is
   * assigned once and none is null.
   */
  private ActivityCashUpChargeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView10, @NonNull ImageView imageView12,
      @NonNull ImageView imageView14, @NonNull ImageView imageView4, @NonNull ImageView imageView6,
      @NonNull ImageView imageView8, @NonNull LayoutLoadingBinding loading,
      @NonNull ConstraintLayout lyAdPopcorn, @NonNull ConstraintLayout lyBuzbill,
      @NonNull ConstraintLayout lyGpa, @NonNull ConstraintLayout lyPrivinia,
      @NonNull ConstraintLayout lySu, @NonNull ConstraintLayout lyTnk,
      @NonNull LayoutToolbarBinding toolbar, @NonNull TextView tvAdPopcornDesc,
      @NonNull TextView tvAdPopcornTitle, @NonNull TextView tvBuzbillDesc,
      @NonNull TextView tvBuzbillTitle, @NonNull TextView tvGpaDesc, @NonNull TextView tvGpaTitle,
      @NonNull TextView tvMenuName, @NonNull TextView tvPriviniaDesc,
      @NonNull TextView tvPriviniaTitle, @NonNull TextView tvSuDesc, @NonNull TextView tvSuTitle,
      @NonNull TextView tvTnkDesc, @NonNull TextView tvTnkTitle) {
    this.rootView = rootView;
    this.imageView10 = imageView10;
    this.imageView12 = imageView12;
    this.imageView14 = imageView14;
    this.imageView4 = imageView4;
    this.imageView6 = imageView6;
    this.imageView8 = imageView8;
    this.loading = loading;
    this.lyAdPopcorn = lyAdPopcorn;
    this.lyBuzbill = lyBuzbill;
    this.lyGpa = lyGpa;
    this.lyPrivinia = lyPrivinia;
    this.lySu = lySu;
    this.lyTnk = lyTnk;
    this.toolbar = toolbar;
    this.tvAdPopcornDesc = tvAdPopcornDesc;
    this.tvAdPopcornTitle = tvAdPopcornTitle;
    this.tvBuzbillDesc = tvBuzbillDesc;
    this.tvBuzbillTitle = tvBuzbillTitle;
    this.tvGpaDesc = tvGpaDesc;
    this.tvGpaTitle = tvGpaTitle;
    this.tvMenuName = tvMenuName;
    this.tvPriviniaDesc = tvPriviniaDesc;
    this.tvPriviniaTitle = tvPriviniaTitle;
    this.tvSuDesc = tvSuDesc;
    this.tvSuTitle = tvSuTitle;
    this.tvTnkDesc = tvTnkDesc;
    this.tvTnkTitle = tvTnkTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The return type is narrowed from ViewBinding's View to ConstraintLayout, so callers get
    // layout-specific methods without a cast.
    return rootView;
  }

  @NonNull
  public static ActivityCashUpChargeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout params from a
    // container and the caller decides where to place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCashUpChargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when the caller asks to attach. The parent only supplies
    // layout params, and the inflater returns the layout's own root rather than the parent, which
    // is the view bind must receive.
    View root = inflater.inflate(R.layout.activity_cash_up_charge, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null; otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCashUpChargeBinding bind(@NonNull View rootView) {
    // Assigned just before each lookup, so after a break it holds the id of the first view that
    // was not found.
    int id;
    // Any break jumps past the return at the end of this block to the throw below; that return is
    // the only normal exit.
    missingId: {
      id = R.id.imageView10;
      // The element type is inferred from this assignment. A child with this id but of another
      // view type fails here with ClassCastException, not with the missing-view error.
      ImageView imageView10 = ViewBindings.findChildViewById(rootView, id);
      if (imageView10 == null) {
        break missingId;
      }

      id = R.id.imageView12;
      ImageView imageView12 = ViewBindings.findChildViewById(rootView, id);
      if (imageView12 == null) {
        break missingId;
      }

      id = R.id.imageView14;
      ImageView imageView14 = ViewBindings.findChildViewById(rootView, id);
      if (imageView14 == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.imageView6;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.imageView8;
      ImageView imageView8 = ViewBindings.findChildViewById(rootView, id);
      if (imageView8 == null) {
        break missingId;
      }

      id = R.id.loading;
      // Fetched as a plain View because the field stores the nested binding built from it on the
      // next step.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // Reached only after the null check, so the nested bind never receives null.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyAdPopcorn;
      ConstraintLayout lyAdPopcorn = ViewBindings.findChildViewById(rootView, id);
      if (lyAdPopcorn == null) {
        break missingId;
      }

      id = R.id.lyBuzbill;
      ConstraintLayout lyBuzbill = ViewBindings.findChildViewById(rootView, id);
      if (lyBuzbill == null) {
        break missingId;
      }

      id = R.id.lyGpa;
      ConstraintLayout lyGpa = ViewBindings.findChildViewById(rootView, id);
      if (lyGpa == null) {
        break missingId;
      }

      id = R.id.lyPrivinia;
      ConstraintLayout lyPrivinia = ViewBindings.findChildViewById(rootView, id);
      if (lyPrivinia == null) {
        break missingId;
      }

      id = R.id.lySu;
      ConstraintLayout lySu = ViewBindings.findChildViewById(rootView, id);
      if (lySu == null) {
        break missingId;
      }

      id = R.id.lyTnk;
      ConstraintLayout lyTnk = ViewBindings.findChildViewById(rootView, id);
      if (lyTnk == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // A missing toolbar breaks out before LayoutToolbarBinding.bind is reached, just as a
      // missing loading view does.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.tvAdPopcornDesc;
      TextView tvAdPopcornDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAdPopcornDesc == null) {
        break missingId;
      }

      id = R.id.tvAdPopcornTitle;
      TextView tvAdPopcornTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAdPopcornTitle == null) {
        break missingId;
      }

      id = R.id.tvBuzbillDesc;
      TextView tvBuzbillDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBuzbillDesc == null) {
        break missingId;
      }

      id = R.id.tvBuzbillTitle;
      TextView tvBuzbillTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBuzbillTitle == null) {
        break missingId;
      }

      id = R.id.tvGpaDesc;
      TextView tvGpaDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvGpaDesc == null) {
        break missingId;
      }

      id = R.id.tvGpaTitle;
      TextView tvGpaTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGpaTitle == null) {
        break missingId;
      }

      id = R.id.tvMenuName;
      TextView tvMenuName = ViewBindings.findChildViewById(rootView, id);
      if (tvMenuName == null) {
        break missingId;
      }

      id = R.id.tvPriviniaDesc;
      TextView tvPriviniaDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPriviniaDesc == null) {
        break missingId;
      }

      id = R.id.tvPriviniaTitle;
      TextView tvPriviniaTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPriviniaTitle == null) {
        break missingId;
      }

      id = R.id.tvSuDesc;
      TextView tvSuDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSuDesc == null) {
        break missingId;
      }

      id = R.id.tvSuTitle;
      TextView tvSuTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSuTitle == null) {
        break missingId;
      }

      id = R.id.tvTnkDesc;
      TextView tvTnkDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvTnkDesc == null) {
        break missingId;
      }

      id = R.id.tvTnkTitle;
      TextView tvTnkTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTnkTitle == null) {
        break missingId;
      }

      // Reached only when all 27 lookups found their view. A root that is not a ConstraintLayout
      // throws ClassCastException here, after every lookup has already run.
      return new ActivityCashUpChargeBinding((ConstraintLayout) rootView, imageView10, imageView12,
          imageView14, imageView4, imageView6, imageView8, binding_loading, lyAdPopcorn, lyBuzbill,
          lyGpa, lyPrivinia, lySu, lyTnk, binding_toolbar, tvAdPopcornDesc, tvAdPopcornTitle,
          tvBuzbillDesc, tvBuzbillTitle, tvGpaDesc, tvGpaTitle, tvMenuName, tvPriviniaDesc,
          tvPriviniaTitle, tvSuDesc, tvSuTitle, tvTnkDesc, tvTnkTitle);
    }
    // Example: if lyGpa is absent, the lookups from imageView10 through lyBuzbill succeed and id
    // is R.id.lyGpa at the break. getResourceName then gives the package:type/entry form ending in
    // id/lyGpa.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, is what keeps bind's @NonNull result true.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
