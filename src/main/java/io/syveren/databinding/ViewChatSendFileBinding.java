/*
 * Binds four children of the layout R.layout.view_chat_send_file to typed, final fields under a
 * LinearLayout root. Both inflate overloads finish in bind. bind checks the children in order and
 * throws on the first absent one, so any binding a caller holds is complete.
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

public final class ViewChatSendFileBinding implements ViewBinding {
  /**
   * Private; callers read it through getRoot, typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSendFileComment;

  @NonNull
  public final ConstraintLayout lySend;

  @NonNull
  public final TextView tvSendFileName;

  @NonNull
  public final TextView tvSendTime;

  /**
   * Called only from bind, once all four lookups succeed.
   */
  private ViewChatSendFileBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivSendFileComment, @NonNull ConstraintLayout lySend,
      @NonNull TextView tvSendFileName, @NonNull TextView tvSendTime) {
    this.rootView = rootView;
    this.ivSendFileComment = ivSendFileComment;
    this.lySend = lySend;
    this.tvSendFileName = tvSendFileName;
    this.tvSendTime = tvSendTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatSendFileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root comes back detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatSendFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns this layout's root rather than the parent, which is only used
    // for layout params here.
    View root = inflater.inflate(R.layout.view_chat_send_file, parent, false);
    // A true flag with a null parent fails on this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatSendFileBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its resource name.
    int id;
    // Any break lands on the throw below, with id still naming the child that was missing.
    missingId: {
      id = R.id.ivSendFileComment;
      ImageView ivSendFileComment = ViewBindings.findChildViewById(rootView, id);
      if (ivSendFileComment == null) {
        break missingId;
      }

      id = R.id.lySend;
      ConstraintLayout lySend = ViewBindings.findChildViewById(rootView, id);
      if (lySend == null) {
        break missingId;
      }

      id = R.id.tvSendFileName;
      TextView tvSendFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvSendFileName == null) {
        break missingId;
      }

      id = R.id.tvSendTime;
      TextView tvSendTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSendTime == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ViewChatSendFileBinding((LinearLayout) rootView, ivSendFileComment, lySend,
          tvSendFileName, tvSendTime);
    }
    // For example, if only tvSendTime is absent, id is R.id.tvSendTime here, and its resource name
    // is used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
