/*
 * Wraps the view tree inflated from R.layout.view_ohmy_reply_item and holds its named children in
 * final fields, so callers avoid repeated lookups. Both inflate overloads lead into bind. bind
 * resolves twelve ids under the root in a fixed order and only then calls the private constructor.
 * A missing view ends binding with a NullPointerException naming that id. The root must be a
 * LinearLayout, and lyLinear holds that same root object.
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

public final class ViewOhmyReplyItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbLikeButton;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivProfile;

  @NonNull
  public final ImageView ivReReply;

  /**
   * Not looked up by id: bind casts the root itself into this field, so this field and getRoot
   * return the same LinearLayout.
   */
  @NonNull
  public final LinearLayout lyLinear;

  @NonNull
  public final LinearLayout lyReply;

  @NonNull
  public final RecyclerView rvReReply;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvCreateDate;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvReReplyCount;

  @NonNull
  public final View view30;

  private ViewOhmyReplyItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbLikeButton,
      @NonNull ImageView ivMore, @NonNull ImageView ivProfile, @NonNull ImageView ivReReply,
      @NonNull LinearLayout lyLinear, @NonNull LinearLayout lyReply,
      @NonNull RecyclerView rvReReply, @NonNull TextView tvComment, @NonNull TextView tvCreateDate,
      @NonNull TextView tvLikeCount, @NonNull TextView tvName, @NonNull TextView tvReReplyCount,
      @NonNull View view30) {
    this.rootView = rootView;
    this.cbLikeButton = cbLikeButton;
    this.ivMore = ivMore;
    this.ivProfile = ivProfile;
    this.ivReReply = ivReReply;
    this.lyLinear = lyLinear;
    this.lyReply = lyReply;
    this.rvReReply = rvReReply;
    this.tvComment = tvComment;
    this.tvCreateDate = tvCreateDate;
    this.tvLikeCount = tvLikeCount;
    this.tvName = tvName;
    this.tvReReplyCount = tvReReplyCount;
    this.view30 = view30;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOhmyReplyItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the inflated root gets no parent-derived LayoutParams until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOhmyReplyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's own root rather than the parent, which
    // bind needs; the parent still supplies LayoutParams.
    View root = inflater.inflate(R.layout.view_ohmy_reply_item, parent, false);
    if (attachToParent) {
      // A caller that asks to attach must pass a non-null parent, or this call throws.
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing child id throws after the root has already been
    // added to the parent.
    return bind(root);
  }

  @NonNull
  public static ViewOhmyReplyItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // The ids are checked in the order written, and the first absent one is reported: if ivMore
    // and tvName are both missing, the message names ivMore.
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

      id = R.id.ivReReply;
      ImageView ivReReply = ViewBindings.findChildViewById(rootView, id);
      if (ivReReply == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout. It runs
      // only after the four earlier lookups succeed, so a missing earlier view is reported first.
      LinearLayout lyLinear = (LinearLayout) rootView;

      id = R.id.lyReply;
      LinearLayout lyReply = ViewBindings.findChildViewById(rootView, id);
      if (lyReply == null) {
        break missingId;
      }

      id = R.id.rvReReply;
      RecyclerView rvReReply = ViewBindings.findChildViewById(rootView, id);
      if (rvReReply == null) {
        break missingId;
      }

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

      id = R.id.tvReReplyCount;
      TextView tvReReplyCount = ViewBindings.findChildViewById(rootView, id);
      if (tvReReplyCount == null) {
        break missingId;
      }

      id = R.id.view30;
      View view30 = ViewBindings.findChildViewById(rootView, id);
      if (view30 == null) {
        break missingId;
      }

      return new ViewOhmyReplyItemBinding((LinearLayout) rootView, cbLikeButton, ivMore, ivProfile,
          ivReReply, lyLinear, lyReply, rvReReply, tvComment, tvCreateDate, tvLikeCount, tvName,
          tvReReplyCount, view30);
    }
    // id still holds the failed lookup. It is turned into its package:id/name resource string so
    // the message names the view instead of giving a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
