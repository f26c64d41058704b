/*
 * Gives code direct, typed references to the views of the chat room layout, so callers need no
 * repeated id lookups. The inflate overloads build the tree from R.layout.fragment_chat_room and
 * pass its root to bind; bind can also be called directly on a tree that was inflated elsewhere.
 * bind resolves every required child by id and throws if any is absent, so a returned instance has
 * every field filled. The references are final and never change after construction.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Instances come only from bind, through the private constructor, so every field is guaranteed to
 * be non-null.
 */
public final class FragmentChatRoomBinding implements ViewBinding {
  /**
   * The root of the bound tree, returned by getRoot; bind passes the same object as lyConstraint.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnRoom;

  @NonNull
  public final ImageView imageView23;

  /**
   * A nested binding that wraps the included loading layout, built from the view found under
   * R.id.loading.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final ConstraintLayout lyCircleBtnCreate;

  /**
   * bind does not look this up as a child: it holds the root view itself, so it is the same object
   * as getRoot().
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final ConstraintLayout lyConstraintList;

  /**
   * A nested binding built from the view found under R.id.lyEmptyMassage.
   */
  @NonNull
  public final ViewEmptyMsgBinding lyEmptyMassage;

  @NonNull
  public final SwipeRefreshLayout lyRefresh;

  @NonNull
  public final ConstraintLayout lyTitle;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvChat;

  private FragmentChatRoomBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnRoom, @NonNull ImageView imageView23,
      @NonNull LayoutLoadingBinding loading, @NonNull ConstraintLayout lyCircleBtnCreate,
      @NonNull ConstraintLayout lyConstraint, @NonNull ConstraintLayout lyConstraintList,
      @NonNull ViewEmptyMsgBinding lyEmptyMassage, @NonNull SwipeRefreshLayout lyRefresh,
      @NonNull ConstraintLayout lyTitle, @NonNull RecyclerView rvList, @NonNull TextView tvChat) {
    this.rootView = rootView;
    this.btnRoom = btnRoom;
    this.imageView23 = imageView23;
    this.loading = loading;
    this.lyCircleBtnCreate = lyCircleBtnCreate;
    this.lyConstraint = lyConstraint;
    this.lyConstraintList = lyConstraintList;
    this.lyEmptyMassage = lyEmptyMassage;
    this.lyRefresh = lyRefresh;
    this.lyTitle = lyTitle;
    this.rvList = rvList;
    this.tvChat = tvChat;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root receives no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater, so the parent only supplies layout params; attaching
    // happens below, which lets bind receive the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.fragment_chat_room, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this line throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatRoomBinding bind(@NonNull View rootView) {
    // Tracks the id currently being looked up; when a lookup fails, the labeled block is left and
    // this value names the missing view in the error.
    int id;
    missingId: {
      id = R.id.btnRoom;
      // findChildViewById searches the views under rootView and returns null when none has the id,
      // which ends the block early.
      AppCompatButton btnRoom = ViewBindings.findChildViewById(rootView, id);
      if (btnRoom == null) {
        break missingId;
      }

      id = R.id.imageView23;
      ImageView imageView23 = ViewBindings.findChildViewById(rootView, id);
      if (imageView23 == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // Included layouts are found as plain Views and then handed to their own binding's bind.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyCircleBtnCreate;
      ConstraintLayout lyCircleBtnCreate = ViewBindings.findChildViewById(rootView, id);
      if (lyCircleBtnCreate == null) {
        break missingId;
      }

      // The root is cast, not looked up; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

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
      ViewEmptyMsgBinding binding_lyEmptyMassage = ViewEmptyMsgBinding.bind(lyEmptyMassage);

      id = R.id.lyRefresh;
      SwipeRefreshLayout lyRefresh = ViewBindings.findChildViewById(rootView, id);
      if (lyRefresh == null) {
        break missingId;
      }

      id = R.id.lyTitle;
      ConstraintLayout lyTitle = ViewBindings.findChildViewById(rootView, id);
      if (lyTitle == null) {
        break missingId;
      }

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tvChat;
      TextView tvChat = ViewBindings.findChildViewById(rootView, id);
      if (tvChat == null) {
        break missingId;
      }

      // This line is reached only when every lookup succeeded, so no constructor argument is null.
      return new FragmentChatRoomBinding((ConstraintLayout) rootView, btnRoom, imageView23,
          binding_loading, lyCircleBtnCreate, lyConstraint, lyConstraintList, binding_lyEmptyMassage,
          lyRefresh, lyTitle, rvList, tvChat);
    }
    // Example: if rvList is absent, id still equals R.id.rvList, so the message ends with that
    // resource's full name, in the form package:id/rvList.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
