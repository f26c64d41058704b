/*
 * Maps the like checkbox, two image views and three text views of the view_ohmy_re_reply_item_v2
 * layout onto final fields, with a LinearLayout as root. Callers inflate through either overload
 * or pass an existing view to bind. bind checks six children one after another, throws on the
 * first gap, and exposes the root a second time as lyLinear.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Holds no state beyond the view references captured once in bind.
 */
public final class ViewOhmyReReplyItemV2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbLikeButton;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivProfile;

  /**
   * Not a child lookup: bind stores the root LinearLayout here, so it is identical to rootView.
   */
  @NonNull
  public final LinearLayout lyLinear;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvName;

  private ViewOhmyReReplyItemV2Binding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbLikeButton, @NonNull ImageView ivMore, @NonNull ImageView ivProfile,
      @NonNull LinearLayout lyLinear, @NonNull TextView tvComment,
      @NonNull TextView tvLikeCount, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.cbLikeButton = cbLikeButton;
    this.ivMore = ivMore;
    this.ivProfile = ivProfile;
    this.lyLinear = lyLinear;
    this.tvComment = tvComment;
    this.tvLikeCount = tvLikeCount;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOhmyReReplyItemV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOhmyReReplyItemV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always uses attachToRoot false; the explicit addView that follows is what
    // attaches, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.view_ohmy_re_reply_item_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOhmyReReplyItemV2Binding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    missingId: {
      id = R.id.cbLikeButton;
      // findChildViewById searches the root's descendants, so a view with this id on the root
      // itself would not be found.
      CheckBox cbLikeButton = ViewBindings.findChildViewById(rootView, id);
      if (cbLikeButton == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivProfile;
      ImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivProfile == null) {
        break missingId;
      }

      // Placed after the image lookups, this cast throws ClassCastException for a non-LinearLayout
      // root before any text view is checked.
      LinearLayout lyLinear = (LinearLayout) rootView;

      id = R.id.tvComment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tvLikeCount;
      TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCount == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null, which is what keeps the @NonNull
      // fields true.
      return new ViewOhmyReReplyItemV2Binding((LinearLayout) rootView, cbLikeButton, ivMore,
          ivProfile, lyLinear, tvComment, tvLikeCount, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If only tvName is absent, the last assignment before the break set id to R.id.tvName, so the
    // message ends with that view's full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
