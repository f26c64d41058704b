/*
 * Binds the view_chat_user_invite_item layout, rooted in a ConstraintLayout, to a CheckBox, an
 * ImageView, a TextView and the root itself. The inflate overloads inflate the layout and delegate
 * to bind, which is also usable on a root inflated elsewhere. bind looks up three children by id,
 * and the lyRefItem field is the root cast to ConstraintLayout, so lyRefItem and getRoot() return
 * the same object.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewChatUserInviteItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ConstraintLayout lyRefItem;

  @NonNull
  public final TextView tvRefItem;

  private ViewChatUserInviteItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkBox, @NonNull ImageView ivAvatar,
      @NonNull ConstraintLayout lyRefItem, @NonNull TextView tvRefItem) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.ivAvatar = ivAvatar;
    this.lyRefItem = lyRefItem;
    this.tvRefItem = tvRefItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatUserInviteItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatUserInviteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. When attachToParent is true, the root is added
    // below and the parent must then be non-null.
    View root = inflater.inflate(R.layout.view_chat_user_invite_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatUserInviteItemBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be named in the error.
    int id;
    // checkBox, ivAvatar and tvRefItem are checked in that order, and the first null ends the
    // block. If ivAvatar is absent, tvRefItem is never looked up.
    missingId: {
      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      // lyRefItem is taken from the root instead of searched by id, because findChildViewById only
      // searches the root's children and would not find the root. This cast needs the root to be a
      // ConstraintLayout.
      ConstraintLayout lyRefItem = (ConstraintLayout) rootView;

      id = R.id.tvRefItem;
      TextView tvRefItem = ViewBindings.findChildViewById(rootView, id);
      if (tvRefItem == null) {
        break missingId;
      }

      // lyRefItem and the root argument refer to the same view, so changes made through either
      // field affect the same layout.
      return new ViewChatUserInviteItemBinding((ConstraintLayout) rootView, checkBox, ivAvatar,
          lyRefItem, tvRefItem);
    }
    // Example: with tvRefItem missing, id is R.id.tvRefItem and the message ends with
    // package:id/tvRefItem.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
