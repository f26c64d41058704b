/*
 * Gives typed access to the views of the activity_dry_link_user_subscribe_change layout. Both
 * inflate overloads end in bind, which callers may also call directly on a root they inflated
 * themselves. bind checks each required id in a fixed order and wraps the loading and toolbar
 * includes in their own binding classes. It builds the instance only when every view is found, and
 * otherwise throws for the first missing id.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Instances come only from bind, as the constructor is private, so every public field is set once
 * and is non-null.
 */
@SuppressWarnings("all")
public final class ActivityDryLinkUserSubscribeChangeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnSubscribeChangeSample;

  /**
   * Holds the binding of the included loading layout rather than the included view.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final NestedScrollView lyScrollView;

  @NonNull
  public final RecyclerView rvProductList;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvNote;

  @NonNull
  public final TextView tvNoteTitle;

  @NonNull
  public final TextView tvQnaAnswer;

  @NonNull
  public final TextView tvQnaIcon;

  @NonNull
  public final TextView tvQnaQustion;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View view30;

  private ActivityDryLinkUserSubscribeChangeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnSubscribeChangeSample, @NonNull LayoutLoadingBinding loading,
      @NonNull NestedScrollView lyScrollView, @NonNull RecyclerView rvProductList,
      @NonNull LayoutToolbarBinding toolbar, @NonNull TextView tvNote,
      @NonNull TextView tvNoteTitle, @NonNull TextView tvQnaAnswer, @NonNull TextView tvQnaIcon,
      @NonNull TextView tvQnaQustion, @NonNull TextView tvTitle, @NonNull View view30) {
    this.rootView = rootView;
    this.btnSubscribeChangeSample = btnSubscribeChangeSample;
    this.loading = loading;
    this.lyScrollView = lyScrollView;
    this.rvProductList = rvProductList;
    this.toolbar = toolbar;
    this.tvNote = tvNote;
    this.tvNoteTitle = tvNoteTitle;
    this.tvQnaAnswer = tvQnaAnswer;
    this.tvQnaIcon = tvQnaIcon;
    this.tvQnaQustion = tvQnaQustion;
    this.tvTitle = tvTitle;
    this.view30 = view30;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDryLinkUserSubscribeChangeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDryLinkUserSubscribeChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only lets the inflater build matching layout params here; attaching
    // is left to the addView below.
    View root = inflater.inflate(R.layout.activity_dry_link_user_subscribe_change, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true; the root is added before
      // bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDryLinkUserSubscribeChangeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups go through ViewBindings.findChildViewById, which searches beneath rootView and
    // returns null when rootView is not a ViewGroup, so such a root is reported as missing
    // btnSubscribeChangeSample.
    missingId: {
      id = R.id.btnSubscribeChangeSample;
      AppCompatButton btnSubscribeChangeSample = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribeChangeSample == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // The include is wrapped as soon as its lookup succeeds, before the later ids are checked.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyScrollView;
      NestedScrollView lyScrollView = ViewBindings.findChildViewById(rootView, id);
      if (lyScrollView == null) {
        break missingId;
      }

      id = R.id.rvProductList;
      RecyclerView rvProductList = ViewBindings.findChildViewById(rootView, id);
      if (rvProductList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.tvNote;
      TextView tvNote = ViewBindings.findChildViewById(rootView, id);
      if (tvNote == null) {
        break missingId;
      }

      id = R.id.tvNoteTitle;
      TextView tvNoteTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteTitle == null) {
        break missingId;
      }

      id = R.id.tvQnaAnswer;
      TextView tvQnaAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tvQnaAnswer == null) {
        break missingId;
      }

      id = R.id.tvQnaIcon;
      TextView tvQnaIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvQnaIcon == null) {
        break missingId;
      }

      id = R.id.tvQnaQustion;
      TextView tvQnaQustion = ViewBindings.findChildViewById(rootView, id);
      if (tvQnaQustion == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view30;
      View view30 = ViewBindings.findChildViewById(rootView, id);
      if (view30 == null) {
        break missingId;
      }

      // The cast runs only after all twelve lookups succeed, so a root that is not a
      // ConstraintLayout fails here with a ClassCastException rather than the missing-view error.
      return new ActivityDryLinkUserSubscribeChangeBinding((ConstraintLayout) rootView,
          btnSubscribeChangeSample, binding_loading, lyScrollView, rvProductList, binding_toolbar,
          tvNote, tvNoteTitle, tvQnaAnswer, tvQnaIcon, tvQnaQustion, tvTitle, view30);
    }
    // Reached only by a break, with id holding the first absent view in lookup order: if tvNote
    // and view30 are both absent, only tvNote is named, as a full resource name of the
    // package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
