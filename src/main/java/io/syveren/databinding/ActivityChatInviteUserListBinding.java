/*
 * Binds the activity_chat_invite_user_list layout to typed fields: bind looks up the button,
 * loading view, lyEmptyMassage view, list and text view by id, wraps the two included layouts in
 * their own bindings, and passes the results to the private constructor. Both inflate methods
 * inflate the layout and then call bind. A missing child throws with its resource name.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ActivityChatInviteUserListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnOk;

  @NonNull
  public final LayoutLoadingBinding loading;

  /**
   * Refers to the same object as rootView; bind sets it from the root itself, not from a lookup.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final ViewEmptyMsgBinding lyEmptyMassage;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView textView23;

  /**
   * Arguments are positional; the two ConstraintLayout parameters take the same object from bind.
   */
  private ActivityChatInviteUserListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnOk, @NonNull LayoutLoadingBinding loading,
      @NonNull ConstraintLayout lyConstraint, @NonNull ViewEmptyMsgBinding lyEmptyMassage,
      @NonNull RecyclerView rvList, @NonNull TextView textView23) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.loading = loading;
    this.lyConstraint = lyConstraint;
    this.lyEmptyMassage = lyEmptyMassage;
    this.rvList = rvList;
    this.textView23 = textView23;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatInviteUserListBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so attachment never happens and no parent layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatInviteUserListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent has to be non-null, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.activity_chat_invite_user_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatInviteUserListBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.btnOk;
      AppCompatButton btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      // Needs no id check, since it is the root itself; a root of any other class throws
      // ClassCastException here, before the remaining lookups run.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.lyEmptyMassage;
      View lyEmptyMassage = ViewBindings.findChildViewById(rootView, id);
      if (lyEmptyMassage == null) {
        break missingId;
      }
      // Wrapped only after the null check, so the nested bind never receives null.
      ViewEmptyMsgBinding binding_lyEmptyMassage = ViewEmptyMsgBinding.bind(lyEmptyMassage);

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.textView23;
      TextView textView23 = ViewBindings.findChildViewById(rootView, id);
      if (textView23 == null) {
        break missingId;
      }

      // Runs only after all five lookups succeeded.
      return new ActivityChatInviteUserListBinding((ConstraintLayout) rootView, btnOk,
          binding_loading, lyConstraint, binding_lyEmptyMassage, rvList, textView23);
    }
    // The id left by the failed lookup becomes a readable name; if only rvList is missing, the
    // message ends with its resource name in the form package:id/rvList.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
