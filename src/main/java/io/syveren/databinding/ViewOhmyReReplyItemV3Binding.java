/*
 * Binds the view_ohmy_re_reply_item_v3 layout: a like checkbox, two image views, a RecyclerView
 * and four text views under a LinearLayout root. Both inflate overloads finish in bind. bind
 * resolves eight children strictly in declaration order, and the first one it cannot find aborts
 * construction with an exception naming it. The root is also stored as lyLinear, so that field and
 * getRoot return the same object.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Immutable once built; bind is the sole path to the private constructor.
 */
public final class ViewOhmyReReplyItemV3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbLikeButton;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivProfile;

  /**
   * The root itself, cast in bind, not a nested layout.
   */
  @NonNull
  public final LinearLayout lyLinear;

  /**
   * Only the reference is captured here; bind sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView rvName;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvDatetime;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvName;

  private ViewOhmyReReplyItemV3Binding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbLikeButton, @NonNull ImageView ivMore, @NonNull ImageView ivProfile,
      @NonNull LinearLayout lyLinear, @NonNull RecyclerView rvName, @NonNull TextView tvComment,
      @NonNull TextView tvDatetime, @NonNull TextView tvLikeCount, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.cbLikeButton = cbLikeButton;
    this.ivMore = ivMore;
    this.ivProfile = ivProfile;
    this.lyLinear = lyLinear;
    this.rvName = rvName;
    this.tvComment = tvComment;
    this.tvDatetime = tvDatetime;
    this.tvLikeCount = tvLikeCount;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOhmyReReplyItemV3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOhmyReReplyItemV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the inflated root matching layout params; attaching is a separate step that
    // fails on a null parent.
    View root = inflater.inflate(R.layout.view_ohmy_re_reply_item_v3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOhmyReReplyItemV3Binding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    missingId: {
      id = R.id.cbLikeButton;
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

      // No lookup for the root, but a non-LinearLayout root throws ClassCastException here, after
      // the three controls above are found and before rvName is searched.
      LinearLayout lyLinear = (LinearLayout) rootView;

      id = R.id.rvName;
      // The generic return is cast to RecyclerView, so a view of another class under this id
      // throws ClassCastException rather than failing the null check.
      RecyclerView rvName = ViewBindings.findChildViewById(rootView, id);
      if (rvName == null) {
        break missingId;
      }

      id = R.id.tvComment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tvDatetime;
      TextView tvDatetime = ViewBindings.findChildViewById(rootView, id);
      if (tvDatetime == null) {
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

      // Every one of the eight lookups succeeded by this point, so no null ever reaches a @NonNull
      // field.
      return new ViewOhmyReReplyItemV3Binding((LinearLayout) rootView, cbLikeButton, ivMore,
          ivProfile, lyLinear, rvName, tvComment, tvDatetime, tvLikeCount, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For instance, when rvName and tvComment exist but tvDatetime does not, id was last set to
    // R.id.tvDatetime, and the two later lookups never run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
