/*
 * Gives typed access to the like checkbox, two image views and four text views of the
 * view_ohmy_re_reply_item layout, whose root is a LinearLayout. The inflate overloads create the
 * tree and call bind. bind resolves seven children in declaration order and aborts at the first
 * one that is missing. lyLinear is not looked up; it is the root view under another name, so both
 * fields point to one object.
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
 * The only way to get an instance is bind, which refuses to build one unless every non-null field
 * can be filled.
 */
public final class ViewOhmyReReplyItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbLikeButton;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivProfile;

  /**
   * Same LinearLayout as rootView, set by the cast in bind.
   */
  @NonNull
  public final LinearLayout lyLinear;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvCreateDate;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvName;

  private ViewOhmyReReplyItemBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbLikeButton, @NonNull ImageView ivMore, @NonNull ImageView ivProfile,
      @NonNull LinearLayout lyLinear, @NonNull TextView tvComment,
      @NonNull TextView tvCreateDate, @NonNull TextView tvLikeCount, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.cbLikeButton = cbLikeButton;
    this.ivMore = ivMore;
    this.ivProfile = ivProfile;
    this.lyLinear = lyLinear;
    this.tvComment = tvComment;
    this.tvCreateDate = tvCreateDate;
    this.tvLikeCount = tvLikeCount;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOhmyReReplyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOhmyReReplyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation; when attachToParent is true a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.view_ohmy_re_reply_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOhmyReReplyItemBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    // The labelled block lets each failed lookup jump past the constructor call to the shared
    // error path with a single break.
    missingId: {
      id = R.id.cbLikeButton;
      // The result is cast to the declared type, so a view that exists under this id but has
      // another class throws ClassCastException instead of reaching the null check.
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

      // The cast sits between the image and text lookups, so a root that is not a LinearLayout
      // fails here after three children have been found and before tvComment is searched.
      LinearLayout lyLinear = (LinearLayout) rootView;

      id = R.id.tvComment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tvCreateDate;
      TextView tvCreateDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateDate == null) {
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

      return new ViewOhmyReReplyItemBinding((LinearLayout) rootView, cbLikeButton, ivMore,
          ivProfile, lyLinear, tvComment, tvCreateDate, tvLikeCount, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if the checkbox, both images and tvComment are found but tvCreateDate is
    // missing, id holds R.id.tvCreateDate, and neither tvLikeCount nor tvName is searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
