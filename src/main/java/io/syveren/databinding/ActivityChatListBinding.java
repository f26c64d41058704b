/*
 * Binds the activity_chat_list layout, whose root is a DrawerLayout, to typed fields for the
 * message bar, the attachment panels, three lists, the side container and toolbar views. Both
 * inflate methods inflate the layout and call bind. bind casts the root, then looks up each child
 * by id in the order written and stops at the first one missing, throwing an exception that names
 * it. The loading, loadingProgress and toolbar children are wrapped in their own binding classes,
 * and every other child is stored as found. The private constructor only copies these references
 * into final fields, so a binding never changes after creation.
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
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * No instance exists with any field null, since bind either fills every constructor argument or
 * throws.
 */
public final class ActivityChatListBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same DrawerLayout here and to drawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Same object as rootView, kept as a public field so callers can reach the drawer without going
   * through getRoot.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final EditText etMessage;

  @NonNull
  public final ImageView ivAddUsers;

  @NonNull
  public final ImageView ivFile;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ImageView ivMessagePlus;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final ImageView ivVideo;

  /**
   * Holds the binding of the included loading layout, not the View found by id.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  /**
   * Also a nested binding, built in bind from the view found under the loadingProgress id.
   */
  @NonNull
  public final LayoutLoadingProgessBinding loadingProgress;

  @NonNull
  public final LinearLayout lyAddUser;

  @NonNull
  public final ConstraintLayout lyFile;

  @NonNull
  public final ConstraintLayout lyFileUpload;

  @NonNull
  public final LinearLayout lyFloating;

  @NonNull
  public final ConstraintLayout lyFunction;

  @NonNull
  public final ConstraintLayout lyImage;

  @NonNull
  public final ConstraintLayout lyImageUpload;

  @NonNull
  public final ConstraintLayout lyMessage;

  @NonNull
  public final ConstraintLayout lyVideo;

  @NonNull
  public final ConstraintLayout lyVideoUpload;

  @NonNull
  public final RecyclerView rvFloating;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final RecyclerView rvUserList;

  @NonNull
  public final LinearLayout sideContainer;

  /**
   * toolbar is a nested binding of an included layout, while toolbarHeader is a plain
   * ConstraintLayout found under its own id; the two are looked up separately.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final ConstraintLayout toolbarHeader;

  @NonNull
  public final TextView tvAddUsers;

  @NonNull
  public final TextView tvExitRoom;

  @NonNull
  public final TextView tvFile;

  @NonNull
  public final TextView tvGallery;

  @NonNull
  public final TextView tvGroupUserCount;

  @NonNull
  public final TextView tvSideUserTitle;

  @NonNull
  public final TextView tvVideo;

  @NonNull
  public final View view322;

  @NonNull
  public final View view323;

  @NonNull
  public final View view33;

  /**
   * Parameters are positional and many share a type, such as the ConstraintLayout, TextView and
   * View groups, so reordering arguments in bind would compile but bind wrong views.
   */
  private ActivityChatListBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull EditText etMessage,
      @NonNull ImageView ivAddUsers, @NonNull ImageView ivFile, @NonNull ImageView ivImage,
      @NonNull ImageView ivMessagePlus, @NonNull ImageView ivMore, @NonNull ImageView ivSend,
      @NonNull ImageView ivVideo, @NonNull LayoutLoadingBinding loading,
      @NonNull LayoutLoadingProgessBinding loadingProgress, @NonNull LinearLayout lyAddUser,
      @NonNull ConstraintLayout lyFile, @NonNull ConstraintLayout lyFileUpload,
      @NonNull LinearLayout lyFloating, @NonNull ConstraintLayout lyFunction,
      @NonNull ConstraintLayout lyImage, @NonNull ConstraintLayout lyImageUpload,
      @NonNull ConstraintLayout lyMessage, @NonNull ConstraintLayout lyVideo,
      @NonNull ConstraintLayout lyVideoUpload, @NonNull RecyclerView rvFloating,
      @NonNull RecyclerView rvList, @NonNull RecyclerView rvUserList,
      @NonNull LinearLayout sideContainer, @NonNull LayoutToolbarBinding toolbar,
      @NonNull ConstraintLayout toolbarHeader, @NonNull TextView tvAddUsers,
      @NonNull TextView tvExitRoom, @NonNull TextView tvFile, @NonNull TextView tvGallery,
      @NonNull TextView tvGroupUserCount, @NonNull TextView tvSideUserTitle,
      @NonNull TextView tvVideo, @NonNull View view322, @NonNull View view323,
      @NonNull View view33) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.etMessage = etMessage;
    this.ivAddUsers = ivAddUsers;
    this.ivFile = ivFile;
    this.ivImage = ivImage;
    this.ivMessagePlus = ivMessagePlus;
    this.ivMore = ivMore;
    this.ivSend = ivSend;
    this.ivVideo = ivVideo;
    this.loading = loading;
    this.loadingProgress = loadingProgress;
    this.lyAddUser = lyAddUser;
    this.lyFile = lyFile;
    this.lyFileUpload = lyFileUpload;
    this.lyFloating = lyFloating;
    this.lyFunction = lyFunction;
    this.lyImage = lyImage;
    this.lyImageUpload = lyImageUpload;
    this.lyMessage = lyMessage;
    this.lyVideo = lyVideo;
    this.lyVideoUpload = lyVideoUpload;
    this.rvFloating = rvFloating;
    this.rvList = rvList;
    this.rvUserList = rvUserList;
    this.sideContainer = sideContainer;
    this.toolbar = toolbar;
    this.toolbarHeader = toolbarHeader;
    this.tvAddUsers = tvAddUsers;
    this.tvExitRoom = tvExitRoom;
    this.tvFile = tvFile;
    this.tvGallery = tvGallery;
    this.tvGroupUserCount = tvGroupUserCount;
    this.tvSideUserTitle = tvSideUserTitle;
    this.tvVideo = tvVideo;
    this.view322 = view322;
    this.view323 = view323;
    this.view33 = view33;
  }

  /**
   * Narrows the return type to DrawerLayout, so callers can use drawer methods on the root without
   * casting.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false still lets the inflater take layout params from
    // parent; adding the view is done below only on request, and a null parent with attachToParent
    // true throws in addView.
    View root = inflater.inflate(R.layout.activity_chat_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatListBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // Casts before any lookup and uses no id, so a root that is not a DrawerLayout throws
      // ClassCastException here and never reaches the missing-view message.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.etMessage;
      // The generic lookup is typed by this variable, so a view with this id of another class
      // throws ClassCastException on assignment rather than taking the break path.
      EditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      id = R.id.ivAddUsers;
      ImageView ivAddUsers = ViewBindings.findChildViewById(rootView, id);
      if (ivAddUsers == null) {
        break missingId;
      }

      id = R.id.ivFile;
      ImageView ivFile = ViewBindings.findChildViewById(rootView, id);
      if (ivFile == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ivMessagePlus;
      ImageView ivMessagePlus = ViewBindings.findChildViewById(rootView, id);
      if (ivMessagePlus == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivSend;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.ivVideo;
      ImageView ivVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivVideo == null) {
        break missingId;
      }

      id = R.id.loading;
      // Fetched as a plain View because only the nested binding below needs its exact type.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // Done after the null check, so the nested bind always receives a found view.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.loadingProgress;
      View loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }
      // Same pattern as loading: find, check for null, then wrap.
      LayoutLoadingProgessBinding binding_loadingProgress = LayoutLoadingProgessBinding.bind(loadingProgress);

      id = R.id.lyAddUser;
      // Declared as LinearLayout, so the view under this id must be a LinearLayout or the
      // assignment fails with ClassCastException.
      LinearLayout lyAddUser = ViewBindings.findChildViewById(rootView, id);
      if (lyAddUser == null) {
        break missingId;
      }

      id = R.id.lyFile;
      ConstraintLayout lyFile = ViewBindings.findChildViewById(rootView, id);
      if (lyFile == null) {
        break missingId;
      }

      id = R.id.lyFileUpload;
      ConstraintLayout lyFileUpload = ViewBindings.findChildViewById(rootView, id);
      if (lyFileUpload == null) {
        break missingId;
      }

      id = R.id.lyFloating;
      LinearLayout lyFloating = ViewBindings.findChildViewById(rootView, id);
      if (lyFloating == null) {
        break missingId;
      }

      id = R.id.lyFunction;
      ConstraintLayout lyFunction = ViewBindings.findChildViewById(rootView, id);
      if (lyFunction == null) {
        break missingId;
      }

      id = R.id.lyImage;
      ConstraintLayout lyImage = ViewBindings.findChildViewById(rootView, id);
      if (lyImage == null) {
        break missingId;
      }

      id = R.id.lyImageUpload;
      ConstraintLayout lyImageUpload = ViewBindings.findChildViewById(rootView, id);
      if (lyImageUpload == null) {
        break missingId;
      }

      id = R.id.lyMessage;
      ConstraintLayout lyMessage = ViewBindings.findChildViewById(rootView, id);
      if (lyMessage == null) {
        break missingId;
      }

      id = R.id.lyVideo;
      ConstraintLayout lyVideo = ViewBindings.findChildViewById(rootView, id);
      if (lyVideo == null) {
        break missingId;
      }

      id = R.id.lyVideoUpload;
      ConstraintLayout lyVideoUpload = ViewBindings.findChildViewById(rootView, id);
      if (lyVideoUpload == null) {
        break missingId;
      }

      id = R.id.rvFloating;
      RecyclerView rvFloating = ViewBindings.findChildViewById(rootView, id);
      if (rvFloating == null) {
        break missingId;
      }

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.rvUserList;
      RecyclerView rvUserList = ViewBindings.findChildViewById(rootView, id);
      if (rvUserList == null) {
        break missingId;
      }

      id = R.id.sideContainer;
      LinearLayout sideContainer = ViewBindings.findChildViewById(rootView, id);
      if (sideContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar field stores this wrapper, so callers reach the toolbar's own children through
      // it.
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.toolbarHeader;
      // Looked up independently of the toolbar binding, so its absence is reported under its own
      // id.
      ConstraintLayout toolbarHeader = ViewBindings.findChildViewById(rootView, id);
      if (toolbarHeader == null) {
        break missingId;
      }

      id = R.id.tvAddUsers;
      TextView tvAddUsers = ViewBindings.findChildViewById(rootView, id);
      if (tvAddUsers == null) {
        break missingId;
      }

      id = R.id.tvExitRoom;
      TextView tvExitRoom = ViewBindings.findChildViewById(rootView, id);
      if (tvExitRoom == null) {
        break missingId;
      }

      id = R.id.tvFile;
      TextView tvFile = ViewBindings.findChildViewById(rootView, id);
      if (tvFile == null) {
        break missingId;
      }

      id = R.id.tvGallery;
      TextView tvGallery = ViewBindings.findChildViewById(rootView, id);
      if (tvGallery == null) {
        break missingId;
      }

      id = R.id.tvGroupUserCount;
      TextView tvGroupUserCount = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupUserCount == null) {
        break missingId;
      }

      id = R.id.tvSideUserTitle;
      TextView tvSideUserTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSideUserTitle == null) {
        break missingId;
      }

      id = R.id.tvVideo;
      TextView tvVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvVideo == null) {
        break missingId;
      }

      id = R.id.view322;
      View view322 = ViewBindings.findChildViewById(rootView, id);
      if (view322 == null) {
        break missingId;
      }

      id = R.id.view323;
      View view323 = ViewBindings.findChildViewById(rootView, id);
      if (view323 == null) {
        break missingId;
      }

      // Last lookup; passing this check means every required view was found and the object can be
      // built.
      id = R.id.view33;
      View view33 = ViewBindings.findChildViewById(rootView, id);
      if (view33 == null) {
        break missingId;
      }

      // Casts rootView again for the rootView parameter, so the rootView and drawerLayout fields
      // hold the same object.
      return new ActivityChatListBinding((DrawerLayout) rootView, drawerLayout, etMessage,
          ivAddUsers, ivFile, ivImage, ivMessagePlus, ivMore, ivSend, ivVideo, binding_loading,
          binding_loadingProgress, lyAddUser, lyFile, lyFileUpload, lyFloating, lyFunction, lyImage,
          lyImageUpload, lyMessage, lyVideo, lyVideoUpload, rvFloating, rvList, rvUserList,
          sideContainer, binding_toolbar, toolbarHeader, tvAddUsers, tvExitRoom, tvFile, tvGallery,
          tvGroupUserCount, tvSideUserTitle, tvVideo, view322, view323, view33);
    }
    // If several views are missing, only the first in lookup order is named; for example, with
    // both ivMore and tvVideo absent, the message names ivMore as package:id/ivMore.
    String missingId = rootView.getResources().getResourceName(id);
    // Being unchecked, this exception also leaves both inflate methods, since they return bind's
    // result directly.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
