/*
 * Binds the seven children of the layout R.layout.view_chat_receive_list to typed, final fields
 * under a LinearLayout root. Two of those children are containers themselves: one is a
 * LinearLayout and one is a ConstraintLayout. Both inflate overloads finish in bind, which
 * resolves every child by ID in declaration order. bind then either returns a full binding or
 * throws naming the first ID it could not resolve.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewChatReceiveListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivReceiveChatAvatar;

  @NonNull
  public final ImageView ivReciveImage;

  @NonNull
  public final LinearLayout lyReciveComment;

  @NonNull
  public final ConstraintLayout lyReciveImageItem;

  @NonNull
  public final TextView tvReciveComment;

  @NonNull
  public final TextView tvReciveName;

  @NonNull
  public final TextView tvReciveTime;

  /**
   * Only bind constructs this, so every field is non-null for the life of the instance.
   */
  private ViewChatReceiveListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivReceiveChatAvatar, @NonNull ImageView ivReciveImage,
      @NonNull LinearLayout lyReciveComment, @NonNull ConstraintLayout lyReciveImageItem,
      @NonNull TextView tvReciveComment, @NonNull TextView tvReciveName,
      @NonNull TextView tvReciveTime) {
    this.rootView = rootView;
    this.ivReceiveChatAvatar = ivReceiveChatAvatar;
    this.ivReciveImage = ivReciveImage;
    this.lyReciveComment = lyReciveComment;
    this.lyReciveImageItem = lyReciveImageItem;
    this.tvReciveComment = tvReciveComment;
    this.tvReciveName = tvReciveName;
    this.tvReciveTime = tvReciveTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatReceiveListBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is returned detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatReceiveListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns this layout's root instead of the parent. The parent is still
    // used to generate layout params.
    View root = inflater.inflate(R.layout.view_chat_receive_list, parent, false);
    // This branch dereferences parent, so a true flag requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatReceiveListBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its resource name.
    int id;
    // Breaking out of the label skips construction and reaches the throw with id set to the child
    // that failed.
    missingId: {
      id = R.id.ivReceiveChatAvatar;
      ImageView ivReceiveChatAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivReceiveChatAvatar == null) {
        break missingId;
      }

      id = R.id.ivReciveImage;
      ImageView ivReciveImage = ViewBindings.findChildViewById(rootView, id);
      if (ivReciveImage == null) {
        break missingId;
      }

      // The comment container is looked up as a LinearLayout, separate from the tvReciveComment
      // text found inside the same root.
      id = R.id.lyReciveComment;
      LinearLayout lyReciveComment = ViewBindings.findChildViewById(rootView, id);
      if (lyReciveComment == null) {
        break missingId;
      }

      id = R.id.lyReciveImageItem;
      ConstraintLayout lyReciveImageItem = ViewBindings.findChildViewById(rootView, id);
      if (lyReciveImageItem == null) {
        break missingId;
      }

      id = R.id.tvReciveComment;
      TextView tvReciveComment = ViewBindings.findChildViewById(rootView, id);
      if (tvReciveComment == null) {
        break missingId;
      }

      id = R.id.tvReciveName;
      TextView tvReciveName = ViewBindings.findChildViewById(rootView, id);
      if (tvReciveName == null) {
        break missingId;
      }

      id = R.id.tvReciveTime;
      TextView tvReciveTime = ViewBindings.findChildViewById(rootView, id);
      if (tvReciveTime == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Otherwise this cast throws ClassCastException even though
      // every lookup succeeded.
      return new ViewChatReceiveListBinding((LinearLayout) rootView, ivReceiveChatAvatar,
          ivReciveImage, lyReciveComment, lyReciveImageItem, tvReciveComment, tvReciveName,
          tvReciveTime);
    }
    // For example, with only tvReciveTime absent, all six earlier lookups pass, id is
    // R.id.tvReciveTime, and that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
