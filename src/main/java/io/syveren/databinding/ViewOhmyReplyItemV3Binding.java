/*
 * Binds R.layout.view_ohmy_reply_item_v3 to typed fields, adding the RecyclerView rvName and the
 * TextView tvDatetime to a set otherwise matching ViewOhmyReplyItemV2Binding. Each inflate
 * overload builds the tree and passes it to bind. bind runs 23 id lookups under the root in a
 * fixed order and constructs the instance only if all succeed; the first miss raises a
 * NullPointerException naming that id. loading is kept as a nested LayoutLoadingBinding, not a
 * view. lyLinear is the root itself and requires it to be a LinearLayout.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import io.syveren.R;

/**
 * Each field is final and assigned once, so a recycled or re-inflated view tree needs a fresh
 * instance from bind or inflate.
 */
public final class ViewOhmyReplyItemV3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnMoreReReply;

  @NonNull
  public final CheckBox cbLikeButton;

  @NonNull
  public final ImageView ivImageSet;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivMoreReReply;

  @NonNull
  public final ImageView ivProfile;

  /**
   * Nested binding made from the view with id loading. The view itself is reached only through
   * this object, since no field here stores it.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final ConstraintLayout lyCommentImage;

  @NonNull
  public final ConstraintLayout lyCommentSingleImage;

  @NonNull
  public final ConstraintLayout lyImageSetViewPager;

  /**
   * Same object as the private root and getRoot. bind fills it by casting the root, so it can
   * never point at a different view.
   */
  @NonNull
  public final LinearLayout lyLinear;

  @NonNull
  public final LinearLayout lyMoreReReply;

  @NonNull
  public final LinearLayout lyReply;

  /**
   * Looked up by its own id like rvReReply; both are required, so a layout lacking either fails in
   * bind.
   */
  @NonNull
  public final RecyclerView rvName;

  @NonNull
  public final RecyclerView rvReReply;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvCreateReReply;

  @NonNull
  public final TextView tvDatetime;

  @NonNull
  public final TextView tvImageSetCnt;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvMoreReReply;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final View view39;

  @NonNull
  public final ViewPager2 vpImageSet;

  /**
   * Only bind calls this, after all 23 lookups and the nested bind have succeeded, so every
   * argument is non-null.
   */
  private ViewOhmyReplyItemV3Binding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnMoreReReply, @NonNull CheckBox cbLikeButton,
      @NonNull ImageView ivImageSet, @NonNull ImageView ivMore, @NonNull ImageView ivMoreReReply,
      @NonNull ImageView ivProfile, @NonNull LayoutLoadingBinding loading,
      @NonNull ConstraintLayout lyCommentImage, @NonNull ConstraintLayout lyCommentSingleImage,
      @NonNull ConstraintLayout lyImageSetViewPager, @NonNull LinearLayout lyLinear,
      @NonNull LinearLayout lyMoreReReply, @NonNull LinearLayout lyReply,
      @NonNull RecyclerView rvName, @NonNull RecyclerView rvReReply, @NonNull TextView tvComment,
      @NonNull TextView tvCreateReReply, @NonNull TextView tvDatetime,
      @NonNull TextView tvImageSetCnt, @NonNull TextView tvLikeCount,
      @NonNull TextView tvMoreReReply, @NonNull TextView tvName, @NonNull View view39,
      @NonNull ViewPager2 vpImageSet) {
    this.rootView = rootView;
    this.btnMoreReReply = btnMoreReReply;
    this.cbLikeButton = cbLikeButton;
    this.ivImageSet = ivImageSet;
    this.ivMore = ivMore;
    this.ivMoreReReply = ivMoreReReply;
    this.ivProfile = ivProfile;
    this.loading = loading;
    this.lyCommentImage = lyCommentImage;
    this.lyCommentSingleImage = lyCommentSingleImage;
    this.lyImageSetViewPager = lyImageSetViewPager;
    this.lyLinear = lyLinear;
    this.lyMoreReReply = lyMoreReReply;
    this.lyReply = lyReply;
    this.rvName = rvName;
    this.rvReReply = rvReReply;
    this.tvComment = tvComment;
    this.tvCreateReReply = tvCreateReReply;
    this.tvDatetime = tvDatetime;
    this.tvImageSetCnt = tvImageSetCnt;
    this.tvLikeCount = tvLikeCount;
    this.tvMoreReReply = tvMoreReReply;
    this.tvName = tvName;
    this.view39 = view39;
    this.vpImageSet = vpImageSet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOhmyReplyItemV3Binding inflate(@NonNull LayoutInflater inflater) {
    // The inflated root has no parent and gets no parent-derived LayoutParams; callers that know
    // the parent use the three-argument overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOhmyReplyItemV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes LayoutParams here. Passing false makes inflate return
    // the layout's own root, which bind requires, instead of the parent.
    View root = inflater.inflate(R.layout.view_ohmy_reply_item_v3, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; otherwise this addView throws.
      parent.addView(root);
    }
    // Called after any attach, so a failed lookup leaves the root already attached to the parent.
    return bind(root);
  }

  @NonNull
  public static ViewOhmyReplyItemV3Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Order decides which id is reported: with both rvName and tvDatetime missing, the message
    // names rvName because its check comes first.
    missingId: {
      id = R.id.btnMoreReReply;
      AppCompatButton btnMoreReReply = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreReReply == null) {
        break missingId;
      }

      id = R.id.cbLikeButton;
      CheckBox cbLikeButton = ViewBindings.findChildViewById(rootView, id);
      if (cbLikeButton == null) {
        break missingId;
      }

      id = R.id.ivImageSet;
      ImageView ivImageSet = ViewBindings.findChildViewById(rootView, id);
      if (ivImageSet == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivMoreReReply;
      ImageView ivMoreReReply = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreReReply == null) {
        break missingId;
      }

      id = R.id.ivProfile;
      ImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivProfile == null) {
        break missingId;
      }

      id = R.id.loading;
      // Fetched as a plain View since it only feeds LayoutLoadingBinding.bind. Its absence breaks
      // out like any other id.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // The nested bind runs here, before the thirteen lookups that follow, so anything it does
      // with the included layout's children happens first.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyCommentImage;
      ConstraintLayout lyCommentImage = ViewBindings.findChildViewById(rootView, id);
      if (lyCommentImage == null) {
        break missingId;
      }

      id = R.id.lyCommentSingleImage;
      ConstraintLayout lyCommentSingleImage = ViewBindings.findChildViewById(rootView, id);
      if (lyCommentSingleImage == null) {
        break missingId;
      }

      id = R.id.lyImageSetViewPager;
      ConstraintLayout lyImageSetViewPager = ViewBindings.findChildViewById(rootView, id);
      if (lyImageSetViewPager == null) {
        break missingId;
      }

      // A non-LinearLayout root fails here with ClassCastException, but only after the ten lookups
      // above succeed; an earlier missing id wins.
      LinearLayout lyLinear = (LinearLayout) rootView;

      id = R.id.lyMoreReReply;
      LinearLayout lyMoreReReply = ViewBindings.findChildViewById(rootView, id);
      if (lyMoreReReply == null) {
        break missingId;
      }

      id = R.id.lyReply;
      LinearLayout lyReply = ViewBindings.findChildViewById(rootView, id);
      if (lyReply == null) {
        break missingId;
      }

      id = R.id.rvName;
      RecyclerView rvName = ViewBindings.findChildViewById(rootView, id);
      if (rvName == null) {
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

      id = R.id.tvCreateReReply;
      TextView tvCreateReReply = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateReReply == null) {
        break missingId;
      }

      id = R.id.tvDatetime;
      TextView tvDatetime = ViewBindings.findChildViewById(rootView, id);
      if (tvDatetime == null) {
        break missingId;
      }

      id = R.id.tvImageSetCnt;
      TextView tvImageSetCnt = ViewBindings.findChildViewById(rootView, id);
      if (tvImageSetCnt == null) {
        break missingId;
      }

      id = R.id.tvLikeCount;
      TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCount == null) {
        break missingId;
      }

      id = R.id.tvMoreReReply;
      TextView tvMoreReReply = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreReReply == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.view39;
      View view39 = ViewBindings.findChildViewById(rootView, id);
      if (view39 == null) {
        break missingId;
      }

      id = R.id.vpImageSet;
      ViewPager2 vpImageSet = ViewBindings.findChildViewById(rootView, id);
      if (vpImageSet == null) {
        break missingId;
      }

      // The constructor receives binding_loading for the loading field. lyLinear and the cast
      // rootView are the same object.
      return new ViewOhmyReplyItemV3Binding((LinearLayout) rootView, btnMoreReReply, cbLikeButton,
          ivImageSet, ivMore, ivMoreReReply, ivProfile, binding_loading, lyCommentImage,
          lyCommentSingleImage, lyImageSetViewPager, lyLinear, lyMoreReReply, lyReply, rvName,
          rvReReply, tvComment, tvCreateReReply, tvDatetime, tvImageSetCnt, tvLikeCount,
          tvMoreReReply, tvName, view39, vpImageSet);
    }
    // Resolves the failed lookup's id to its package:id/name string, so the message names the view
    // rather than giving a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
