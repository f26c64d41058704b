/*
 * Binds the view_chat_send_list layout, rooted in a LinearLayout, to five non-null child fields:
 * an ImageView, an inner LinearLayout, a ConstraintLayout and two TextViews. Callers either
 * inflate through one of the inflate overloads or pass an existing root to bind, and both paths
 * reach bind. bind resolves each child by id in field order and fails fast on the first one
 * missing, so a returned instance always has all five views.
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

public final class ViewChatSendListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSendImage;

  @NonNull
  public final LinearLayout lySend;

  @NonNull
  public final ConstraintLayout lySendImageItem;

  @NonNull
  public final TextView tvSendComment;

  @NonNull
  public final TextView tvSendTime;

  private ViewChatSendListBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSendImage,
      @NonNull LinearLayout lySend, @NonNull ConstraintLayout lySendImageItem,
      @NonNull TextView tvSendComment, @NonNull TextView tvSendTime) {
    this.rootView = rootView;
    this.ivSendImage = ivSendImage;
    this.lySend = lySend;
    this.lySendImageItem = lySendImageItem;
    this.tvSendComment = tvSendComment;
    this.tvSendTime = tvSendTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatSendListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes have no container to be resolved against, and
    // the view is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatSendListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attachToParent is true. This keeps the inflated root as
    // the return value, and the manual addView below attaches it exactly once.
    View root = inflater.inflate(R.layout.view_chat_send_list, parent, false);
    // Callers passing true must also pass a non-null parent, since parent.addView is called
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatSendListBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be named in the error.
    int id;
    // Each step stores the id before searching, so a break always leaves id pointing at the view
    // that was not found. With both lySend and tvSendComment absent, only lySend is reported
    // because it is checked first.
    missingId: {
      id = R.id.ivSendImage;
      ImageView ivSendImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSendImage == null) {
        break missingId;
      }

      id = R.id.lySend;
      LinearLayout lySend = ViewBindings.findChildViewById(rootView, id);
      if (lySend == null) {
        break missingId;
      }

      id = R.id.lySendImageItem;
      ConstraintLayout lySendImageItem = ViewBindings.findChildViewById(rootView, id);
      if (lySendImageItem == null) {
        break missingId;
      }

      id = R.id.tvSendComment;
      TextView tvSendComment = ViewBindings.findChildViewById(rootView, id);
      if (tvSendComment == null) {
        break missingId;
      }

      id = R.id.tvSendTime;
      TextView tvSendTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSendTime == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so bind expects a LinearLayout root and any other
      // root type throws ClassCastException here.
      return new ViewChatSendListBinding((LinearLayout) rootView, ivSendImage, lySend,
          lySendImageItem, tvSendComment, tvSendTime);
    }
    // getResourceName turns the numeric id back into its resource name, giving a message such as
    // Missing required view with ID: package:id/tvSendComment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
