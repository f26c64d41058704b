/*
 * Binds the view_chat_send_image layout, whose root is a LinearLayout, and exposes its two
 * ImageViews, one ConstraintLayout and one TextView as non-null fields. Both inflate methods
 * inflate the layout and hand the root to bind, and bind can also be called on a root inflated
 * elsewhere. bind finds each child by id and builds the instance through the private constructor,
 * so every field is set once and never changes.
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

public final class ViewChatSendImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivReciveVideoIcon;

  @NonNull
  public final ImageView ivSendImage;

  @NonNull
  public final ConstraintLayout lySendImageItem;

  @NonNull
  public final TextView tvSendTime;

  private ViewChatSendImageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivReciveVideoIcon, @NonNull ImageView ivSendImage,
      @NonNull ConstraintLayout lySendImageItem, @NonNull TextView tvSendTime) {
    this.rootView = rootView;
    this.ivReciveVideoIcon = ivReciveVideoIcon;
    this.ivSendImage = ivSendImage;
    this.lySendImageItem = lySendImageItem;
    this.tvSendTime = tvSendTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatSendImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatSendImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can resolve the root's layout params. Attaching is
    // left to the addView below, so the returned view is the layout root itself and not the
    // parent.
    View root = inflater.inflate(R.layout.view_chat_send_image, parent, false);
    // When attachToParent is true the parent must be non-null, because it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatSendImageBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be named in the error.
    int id;
    // Lookups run in field order and stop at the first null. If ivSendImage is absent, the last
    // two lookups never run and only that id is reported.
    missingId: {
      id = R.id.ivReciveVideoIcon;
      ImageView ivReciveVideoIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivReciveVideoIcon == null) {
        break missingId;
      }

      id = R.id.ivSendImage;
      ImageView ivSendImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSendImage == null) {
        break missingId;
      }

      id = R.id.lySendImageItem;
      ConstraintLayout lySendImageItem = ViewBindings.findChildViewById(rootView, id);
      if (lySendImageItem == null) {
        break missingId;
      }

      id = R.id.tvSendTime;
      TextView tvSendTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSendTime == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. The cast expects the layout's root to be a
      // LinearLayout and throws ClassCastException otherwise.
      return new ViewChatSendImageBinding((LinearLayout) rootView, ivReciveVideoIcon, ivSendImage,
          lySendImageItem, tvSendTime);
    }
    // Example: if tvSendTime is missing, id still equals R.id.tvSendTime, so the message ends with
    // its full resource name in the form package:id/tvSendTime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
