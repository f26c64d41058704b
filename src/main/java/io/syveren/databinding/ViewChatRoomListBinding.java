/*
 * Gives typed, final access to the children of the layout R.layout.view_chat_room_list under a
 * ConstraintLayout root. Either inflate overload delegates to bind. bind finds five children by ID
 * and reuses the root itself as lyConstraint, so lyConstraint and getRoot() refer to the same
 * object. A missing child makes bind throw instead of returning a partial binding.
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

public final class ViewChatRoomListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivRoomAvatar;

  /**
   * Never looked up by ID, because bind assigns the root to it directly.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final TextView tvLastMessage;

  @NonNull
  public final TextView tvLastTime;

  @NonNull
  public final TextView tvRoomJoiners;

  @NonNull
  public final TextView tvRoomUserCount;

  @NonNull
  public final TextView tvUnreadCount;

  /**
   * Private, so every instance comes from bind with all eight references set.
   */
  private ViewChatRoomListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivRoomAvatar, @NonNull ConstraintLayout lyConstraint,
      @NonNull TextView tvLastMessage, @NonNull TextView tvLastTime,
      @NonNull TextView tvRoomJoiners, @NonNull TextView tvRoomUserCount,
      @NonNull TextView tvUnreadCount) {
    this.rootView = rootView;
    this.ivRoomAvatar = ivRoomAvatar;
    this.lyConstraint = lyConstraint;
    this.tvLastMessage = tvLastMessage;
    this.tvLastTime = tvLastTime;
    this.tvRoomJoiners = tvRoomJoiners;
    this.tvRoomUserCount = tvRoomUserCount;
    this.tvUnreadCount = tvUnreadCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatRoomListBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent layout params. The caller is responsible for adding
    // it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatRoomListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the call return this layout's root, not the parent, while the parent still
    // supplies layout params.
    View root = inflater.inflate(R.layout.view_chat_room_list, parent, false);
    // Requires a non-null parent whenever the flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatRoomListBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its resource name.
    int id;
    // A break jumps past the return to the throw, keeping in id the ID that failed.
    missingId: {
      id = R.id.ivRoomAvatar;
      ImageView ivRoomAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivRoomAvatar == null) {
        break missingId;
      }

      // lyConstraint is the root view itself.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      // The root assignment above cannot fail, so only the five ID lookups can trigger the
      // exception.
      id = R.id.tvLastMessage;
      TextView tvLastMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvLastMessage == null) {
        break missingId;
      }

      id = R.id.tvLastTime;
      TextView tvLastTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLastTime == null) {
        break missingId;
      }

      id = R.id.tvRoomJoiners;
      TextView tvRoomJoiners = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomJoiners == null) {
        break missingId;
      }

      id = R.id.tvRoomUserCount;
      TextView tvRoomUserCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomUserCount == null) {
        break missingId;
      }

      id = R.id.tvUnreadCount;
      TextView tvUnreadCount = ViewBindings.findChildViewById(rootView, id);
      if (tvUnreadCount == null) {
        break missingId;
      }

      // This cast and the one for lyConstraint both need the root to be a ConstraintLayout, or a
      // ClassCastException is thrown.
      return new ViewChatRoomListBinding((ConstraintLayout) rootView, ivRoomAvatar, lyConstraint,
          tvLastMessage, tvLastTime, tvRoomJoiners, tvRoomUserCount, tvUnreadCount);
    }
    // For example, a missing tvUnreadCount leaves id at R.id.tvUnreadCount, and that resource name
    // is used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
