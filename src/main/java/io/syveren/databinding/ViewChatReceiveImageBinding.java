/*
 * Maps the six children of the layout R.layout.view_chat_receive_image onto typed, final fields,
 * with a LinearLayout as the root. Either inflate overload inflates the layout and delegates to
 * bind. bind checks the children in declaration order and throws on the first missing one instead
 * of returning a partial binding.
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

public final class ViewChatReceiveImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivReceiveChatAvatar;

  @NonNull
  public final ImageView ivReciveImage;

  @NonNull
  public final ImageView ivReciveVideoIcon;

  @NonNull
  public final ConstraintLayout lyReciveImageItem;

  @NonNull
  public final TextView tvReciveName;

  @NonNull
  public final TextView tvReciveTime;

  /**
   * Private; bind is the only caller, and it only calls after all six lookups return non-null.
   */
  private ViewChatReceiveImageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivReceiveChatAvatar, @NonNull ImageView ivReciveImage,
      @NonNull ImageView ivReciveVideoIcon, @NonNull ConstraintLayout lyReciveImageItem,
      @NonNull TextView tvReciveName, @NonNull TextView tvReciveTime) {
    this.rootView = rootView;
    this.ivReceiveChatAvatar = ivReceiveChatAvatar;
    this.ivReciveImage = ivReciveImage;
    this.ivReciveVideoIcon = ivReciveVideoIcon;
    this.lyReciveImageItem = lyReciveImageItem;
    this.tvReciveName = tvReciveName;
    this.tvReciveTime = tvReciveTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatReceiveImageBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is neither parented nor attached, so it has default layout params until a container
    // adopts it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatReceiveImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the layout's root rather than the parent. Attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.view_chat_receive_image, parent, false);
    // Passing true with a null parent fails here, since the parent is used directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatReceiveImageBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this block to the throw, leaving id pointing at the view
    // that could not be found.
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

      id = R.id.ivReciveVideoIcon;
      ImageView ivReciveVideoIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivReciveVideoIcon == null) {
        break missingId;
      }

      id = R.id.lyReciveImageItem;
      ConstraintLayout lyReciveImageItem = ViewBindings.findChildViewById(rootView, id);
      if (lyReciveImageItem == null) {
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

      // A root that is not a LinearLayout makes this cast throw ClassCastException after all
      // lookups have passed.
      return new ViewChatReceiveImageBinding((LinearLayout) rootView, ivReceiveChatAvatar,
          ivReciveImage, ivReciveVideoIcon, lyReciveImageItem, tvReciveName, tvReciveTime);
    }
    // For example, if ivReciveVideoIcon is absent, id is R.id.ivReciveVideoIcon at this point, and
    // its full resource name is put into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
