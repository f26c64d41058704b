/*
 * Gives typed references to the views of the activity_ohmyapp_detail layout, so callers do not
 * have to look up each view by ID. A caller either inflates the layout through one of the two
 * inflate methods or passes an already inflated root to bind. Both paths end in bind, which finds
 * every required child by ID and wraps the three included layouts (loading, lyReplyEmptyMassage,
 * toolbar) in their own binding types. It then hands everything to the private constructor. After
 * that the object exposes only final fields and getRoot, so its references never change, and a
 * missing ID makes bind throw instead of returning a partial binding.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Implementing ViewBinding makes getRoot the contract that generic binding code relies on. The
 * cast in bind guarantees that the root is a ConstraintLayout.
 */
public final class ActivityOhmyappDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type narrows the interface's View to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnApp;

  @NonNull
  public final AppCompatButton button5;

  @NonNull
  public final EditText etReply;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final ImageView ivSimpleImage;

  /**
   * Holds a nested binding rather than a View, so the included layout's inner views are reached
   * through this object. Its own root is the view found under R.id.loading.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final LinearLayout lyDefault;

  @NonNull
  public final ConstraintLayout lyReply;

  @NonNull
  public final LinearLayout lyReplyEmpty;

  /**
   * A nested binding for an included layout, keeping the resource's spelling. Its children come
   * from ViewEmptyMsgBinding.bind.
   */
  @NonNull
  public final ViewEmptyMsgBinding lyReplyEmptyMassage;

  @NonNull
  public final NestedScrollView lyScrollView;

  @NonNull
  public final ConstraintLayout lySimpleImageItem;

  @NonNull
  public final LinearLayout lyStop;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final RecyclerView rvListStore;

  @NonNull
  public final RecyclerView rvReply;

  @NonNull
  public final TextView textView38;

  @NonNull
  public final TextView textView41;

  @NonNull
  public final TextView textView42;

  @NonNull
  public final TextView textView44;

  @NonNull
  public final TextView textView45;

  @NonNull
  public final TextView textView64;

  @NonNull
  public final TextView textView65;

  /**
   * A nested binding whose root is the view with ID R.id.toolbar, not a Toolbar widget itself.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvAdminId;

  @NonNull
  public final TextView tvAdminPw;

  @NonNull
  public final TextView tvAdminUrl;

  @NonNull
  public final TextView tvHeadline;

  @NonNull
  public final TextView tvIsPublic;

  @NonNull
  public final TextView tvReplyCount;

  @NonNull
  public final TextView tvStatus;

  /**
   * Typed as plain View, so whatever view class carries this ID in the layout satisfies the lookup
   * without a cast failure.
   */
  @NonNull
  public final View view25;

  @NonNull
  public final View view40;

  @NonNull
  public final View view42;

  /**
   * Private, so bind is the only way to build an instance, and every field is non-null because
   * bind checks each lookup first. The argument order in bind must match this parameter list
   * exactly: many parameters share the TextView type, so swapping two would still compile but
   * point fields at the wrong views.
   */
  private ActivityOhmyappDetailBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnApp,
      @NonNull AppCompatButton button5, @NonNull EditText etReply, @NonNull ImageView ivSend,
      @NonNull ImageView ivSimpleImage, @NonNull LayoutLoadingBinding loading,
      @NonNull LinearLayout lyDefault, @NonNull ConstraintLayout lyReply,
      @NonNull LinearLayout lyReplyEmpty, @NonNull ViewEmptyMsgBinding lyReplyEmptyMassage,
      @NonNull NestedScrollView lyScrollView, @NonNull ConstraintLayout lySimpleImageItem,
      @NonNull LinearLayout lyStop, @NonNull RecyclerView rvList,
      @NonNull RecyclerView rvListStore, @NonNull RecyclerView rvReply, @NonNull TextView textView38,
      @NonNull TextView textView41, @NonNull TextView textView42, @NonNull TextView textView44,
      @NonNull TextView textView45, @NonNull TextView textView64, @NonNull TextView textView65,
      @NonNull LayoutToolbarBinding toolbar, @NonNull TextView tvAdminId,
      @NonNull TextView tvAdminPw, @NonNull TextView tvAdminUrl, @NonNull TextView tvHeadline,
      @NonNull TextView tvIsPublic, @NonNull TextView tvReplyCount, @NonNull TextView tvStatus,
      @NonNull View view25, @NonNull View view40, @NonNull View view42) {
    this.rootView = rootView;
    this.btnApp = btnApp;
    this.button5 = button5;
    this.etReply = etReply;
    this.ivSend = ivSend;
    this.ivSimpleImage = ivSimpleImage;
    this.loading = loading;
    this.lyDefault = lyDefault;
    this.lyReply = lyReply;
    this.lyReplyEmpty = lyReplyEmpty;
    this.lyReplyEmptyMassage = lyReplyEmptyMassage;
    this.lyScrollView = lyScrollView;
    this.lySimpleImageItem = lySimpleImageItem;
    this.lyStop = lyStop;
    this.rvList = rvList;
    this.rvListStore = rvListStore;
    this.rvReply = rvReply;
    this.textView38 = textView38;
    this.textView41 = textView41;
    this.textView42 = textView42;
    this.textView44 = textView44;
    this.textView45 = textView45;
    this.textView64 = textView64;
    this.textView65 = textView65;
    this.toolbar = toolbar;
    this.tvAdminId = tvAdminId;
    this.tvAdminPw = tvAdminPw;
    this.tvAdminUrl = tvAdminUrl;
    this.tvHeadline = tvHeadline;
    this.tvIsPublic = tvIsPublic;
    this.tvReplyCount = tvReplyCount;
    this.tvStatus = tvStatus;
    this.view25 = view25;
    this.view40 = view40;
    this.view42 = view42;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root instance on every call; the binding never swaps it.
    return rootView;
  }

  @NonNull
  public static ActivityOhmyappDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot resolve the root element's layout_* attributes against a
    // container, so the caller supplies layout params when adding the view later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOhmyappDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view manually below. Parent is still
    // passed so the root's layout params are generated for that parent type. When attachToParent
    // is true, parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_ohmyapp_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after the optional addView, so the lookups happen with the root already placed in
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityOhmyappDetailBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID whose
    // lookup failed, which the error message then names.
    int id;
    // Every failed lookup breaks out past the return statement. Execution reaches the code after
    // this block only when some required view was absent.
    missingId: {
      id = R.id.btnApp;
      // The lookup searches below rootView and infers the target type from the variable. A view of
      // an incompatible class under this ID throws ClassCastException here, while an absent ID
      // yields null.
      TextView btnApp = ViewBindings.findChildViewById(rootView, id);
      if (btnApp == null) {
        break missingId;
      }

      id = R.id.button5;
      AppCompatButton button5 = ViewBindings.findChildViewById(rootView, id);
      if (button5 == null) {
        break missingId;
      }

      id = R.id.etReply;
      EditText etReply = ViewBindings.findChildViewById(rootView, id);
      if (etReply == null) {
        break missingId;
      }

      id = R.id.ivSend;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.ivSimpleImage;
      ImageView ivSimpleImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSimpleImage == null) {
        break missingId;
      }

      id = R.id.loading;
      // Found as a plain View because it is the root of an included layout. Its typed children are
      // resolved by the nested bind below.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // The nested bind runs at once, before the remaining lookups, so a missing child inside the
      // loading layout fails with that binding's own error even if later IDs here are fine.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyDefault;
      LinearLayout lyDefault = ViewBindings.findChildViewById(rootView, id);
      if (lyDefault == null) {
        break missingId;
      }

      id = R.id.lyReply;
      ConstraintLayout lyReply = ViewBindings.findChildViewById(rootView, id);
      if (lyReply == null) {
        break missingId;
      }

      id = R.id.lyReplyEmpty;
      LinearLayout lyReplyEmpty = ViewBindings.findChildViewById(rootView, id);
      if (lyReplyEmpty == null) {
        break missingId;
      }

      id = R.id.lyReplyEmptyMassage;
      View lyReplyEmptyMassage = ViewBindings.findChildViewById(rootView, id);
      if (lyReplyEmptyMassage == null) {
        break missingId;
      }
      // Same pattern as loading: the nested binding resolves the empty-message layout's children,
      // and any failure there surfaces before the lookups that follow.
      ViewEmptyMsgBinding binding_lyReplyEmptyMassage = ViewEmptyMsgBinding.bind(lyReplyEmptyMassage);

      id = R.id.lyScrollView;
      NestedScrollView lyScrollView = ViewBindings.findChildViewById(rootView, id);
      if (lyScrollView == null) {
        break missingId;
      }

      id = R.id.lySimpleImageItem;
      ConstraintLayout lySimpleImageItem = ViewBindings.findChildViewById(rootView, id);
      if (lySimpleImageItem == null) {
        break missingId;
      }

      id = R.id.lyStop;
      LinearLayout lyStop = ViewBindings.findChildViewById(rootView, id);
      if (lyStop == null) {
        break missingId;
      }

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.rvListStore;
      RecyclerView rvListStore = ViewBindings.findChildViewById(rootView, id);
      if (rvListStore == null) {
        break missingId;
      }

      id = R.id.rvReply;
      RecyclerView rvReply = ViewBindings.findChildViewById(rootView, id);
      if (rvReply == null) {
        break missingId;
      }

      id = R.id.textView38;
      TextView textView38 = ViewBindings.findChildViewById(rootView, id);
      if (textView38 == null) {
        break missingId;
      }

      id = R.id.textView41;
      TextView textView41 = ViewBindings.findChildViewById(rootView, id);
      if (textView41 == null) {
        break missingId;
      }

      id = R.id.textView42;
      TextView textView42 = ViewBindings.findChildViewById(rootView, id);
      if (textView42 == null) {
        break missingId;
      }

      id = R.id.textView44;
      TextView textView44 = ViewBindings.findChildViewById(rootView, id);
      if (textView44 == null) {
        break missingId;
      }

      id = R.id.textView45;
      TextView textView45 = ViewBindings.findChildViewById(rootView, id);
      if (textView45 == null) {
        break missingId;
      }

      id = R.id.textView64;
      TextView textView64 = ViewBindings.findChildViewById(rootView, id);
      if (textView64 == null) {
        break missingId;
      }

      id = R.id.textView65;
      TextView textView65 = ViewBindings.findChildViewById(rootView, id);
      if (textView65 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Binds the toolbar include immediately. The nested binding's fields, not this class, give
      // access to the toolbar's inner views.
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.tvAdminId;
      TextView tvAdminId = ViewBindings.findChildViewById(rootView, id);
      if (tvAdminId == null) {
        break missingId;
      }

      id = R.id.tvAdminPw;
      TextView tvAdminPw = ViewBindings.findChildViewById(rootView, id);
      if (tvAdminPw == null) {
        break missingId;
      }

      id = R.id.tvAdminUrl;
      TextView tvAdminUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvAdminUrl == null) {
        break missingId;
      }

      id = R.id.tvHeadline;
      TextView tvHeadline = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadline == null) {
        break missingId;
      }

      id = R.id.tvIsPublic;
      TextView tvIsPublic = ViewBindings.findChildViewById(rootView, id);
      if (tvIsPublic == null) {
        break missingId;
      }

      id = R.id.tvReplyCount;
      TextView tvReplyCount = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyCount == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.view25;
      View view25 = ViewBindings.findChildViewById(rootView, id);
      if (view25 == null) {
        break missingId;
      }

      id = R.id.view40;
      View view40 = ViewBindings.findChildViewById(rootView, id);
      if (view40 == null) {
        break missingId;
      }

      id = R.id.view42;
      View view42 = ViewBindings.findChildViewById(rootView, id);
      if (view42 == null) {
        break missingId;
      }

      // Reached only when all lookups succeed. The cast requires the passed root to be a
      // ConstraintLayout; any other type throws ClassCastException at this point.
      return new ActivityOhmyappDetailBinding((ConstraintLayout) rootView, btnApp, button5, etReply,
          ivSend, ivSimpleImage, binding_loading, lyDefault, lyReply, lyReplyEmpty,
          binding_lyReplyEmptyMassage, lyScrollView, lySimpleImageItem, lyStop, rvList, rvListStore,
          rvReply, textView38, textView41, textView42, textView44, textView45, textView64,
          textView65, binding_toolbar, tvAdminId, tvAdminPw, tvAdminUrl, tvHeadline, tvIsPublic,
          tvReplyCount, tvStatus, view25, view40, view42);
    }
    // Turns the numeric ID into its full resource name in package:type/entry form. For example, if
    // tvStatus is missing, id still holds R.id.tvStatus and this yields io.syveren:id/tvStatus.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, which keeps the @NonNull promise on bind and on both
    // inflate methods.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
