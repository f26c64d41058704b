/*
 * Exposes the six children of the layout R.layout.view_chat_receive_file as typed, final fields on
 * a binding whose root is a LinearLayout. Both inflate overloads end in bind, which looks up each
 * child by ID in declaration order. bind either returns a complete binding or throws on the first
 * child that is absent.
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

public final class ViewChatReceiveFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivReceiveChatAvatar;

  @NonNull
  public final ImageView ivReciveFileComment;

  @NonNull
  public final ConstraintLayout lyReciveFileComment;

  @NonNull
  public final TextView tvReciveFileName;

  @NonNull
  public final TextView tvReciveName;

  @NonNull
  public final TextView tvReciveTime;

  /**
   * Private; instances come only from bind, after every lookup has succeeded.
   */
  private ViewChatReceiveFileBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivReceiveChatAvatar, @NonNull ImageView ivReciveFileComment,
      @NonNull ConstraintLayout lyReciveFileComment, @NonNull TextView tvReciveFileName,
      @NonNull TextView tvReciveName, @NonNull TextView tvReciveTime) {
    this.rootView = rootView;
    this.ivReceiveChatAvatar = ivReceiveChatAvatar;
    this.ivReciveFileComment = ivReciveFileComment;
    this.lyReciveFileComment = lyReciveFileComment;
    this.tvReciveFileName = tvReciveFileName;
    this.tvReciveName = tvReciveName;
    this.tvReciveTime = tvReciveTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatReceiveFileBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatReceiveFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as this layout's root, not the parent, while the
    // parent still shapes its layout params.
    View root = inflater.inflate(R.layout.view_chat_receive_file, parent, false);
    // Attaching requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatReceiveFileBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its resource name.
    int id;
    // A break here jumps straight to the exception below, carrying the ID of the child that
    // failed.
    missingId: {
      id = R.id.ivReceiveChatAvatar;
      ImageView ivReceiveChatAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivReceiveChatAvatar == null) {
        break missingId;
      }

      id = R.id.ivReciveFileComment;
      ImageView ivReciveFileComment = ViewBindings.findChildViewById(rootView, id);
      if (ivReciveFileComment == null) {
        break missingId;
      }

      id = R.id.lyReciveFileComment;
      ConstraintLayout lyReciveFileComment = ViewBindings.findChildViewById(rootView, id);
      if (lyReciveFileComment == null) {
        break missingId;
      }

      id = R.id.tvReciveFileName;
      TextView tvReciveFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvReciveFileName == null) {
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

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ViewChatReceiveFileBinding((LinearLayout) rootView, ivReceiveChatAvatar,
          ivReciveFileComment, lyReciveFileComment, tvReciveFileName, tvReciveName, tvReciveTime);
    }
    // id holds the last ID tried. For example, a missing tvReciveName leaves id at
    // R.id.tvReciveName, and that resource name is used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
