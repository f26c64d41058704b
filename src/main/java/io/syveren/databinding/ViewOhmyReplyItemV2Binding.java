/*
 * Binds R.layout.view_ohmy_reply_item_v2 to typed fields. The inflate overloads build the view
 * tree and hand it to bind. bind looks up 21 required ids under the root in a fixed order before
 * calling the private constructor. An absent id stops the lookups and raises a
 * NullPointerException carrying that id's resource name. One child, loading, is not stored as a
 * view; it is wrapped in its own LayoutLoadingBinding, and its inner views are reached through
 * that nested object. The root must be a LinearLayout and also fills lyLinear.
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
 * Every field is final and set once by the constructor, so binding a different view tree means
 * calling bind or inflate again for a new instance.
 */
public final class ViewOhmyReplyItemV2Binding implements ViewBinding {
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
   * Holds the nested binding built from the view with id loading. The found view itself is not
   * kept as a field here; it is only passed to LayoutLoadingBinding.bind.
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
   * Same object as the private root field. bind sets it by casting the root, not by an id lookup.
   */
  @NonNull
  public final LinearLayout lyLinear;

  @NonNull
  public final LinearLayout lyMoreReReply;

  @NonNull
  public final LinearLayout lyReply;

  @NonNull
  public final RecyclerView rvReReply;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvCreateReReply;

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
   * Reached only from bind once all lookups have returned non-null, so no argument here is null.
   */
  private ViewOhmyReplyItemV2Binding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnMoreReReply, @NonNull CheckBox cbLikeButton,
      @NonNull ImageView ivImageSet, @NonNull ImageView ivMore, @NonNull ImageView ivMoreReReply,
      @NonNull ImageView ivProfile, @NonNull LayoutLoadingBinding loading,
      @NonNull ConstraintLayout lyCommentImage, @NonNull ConstraintLayout lyCommentSingleImage,
      @NonNull ConstraintLayout lyImageSetViewPager, @NonNull LinearLayout lyLinear,
      @NonNull LinearLayout lyMoreReReply, @NonNull LinearLayout lyReply,
      @NonNull RecyclerView rvReReply, @NonNull TextView tvComment,
      @NonNull TextView tvCreateReReply, @NonNull TextView tvImageSetCnt,
      @NonNull TextView tvLikeCount, @NonNull TextView tvMoreReReply, @NonNull TextView tvName,
      @NonNull View view39, @NonNull ViewPager2 vpImageSet) {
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
    this.rvReReply = rvReReply;
    this.tvComment = tvComment;
    this.tvCreateReReply = tvCreateReReply;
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
  public static ViewOhmyReplyItemV2Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the returned root has no parent and no parent-derived
    // LayoutParams until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOhmyReplyItemV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the layout's own root instead of the parent, which is what
    // bind expects; the parent is used only to generate LayoutParams.
    View root = inflater.inflate(R.layout.view_ohmy_reply_item_v2, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, otherwise this addView call throws.
      parent.addView(root);
    }
    // bind runs after the attach, so a missing id throws even though the root is already in the
    // parent.
    return bind(root);
  }

  @NonNull
  public static ViewOhmyReplyItemV2Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run in the written order, so when several ids are missing the exception names the
    // earliest: btnMoreReReply is reported before vpImageSet.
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
      // Kept as a plain View because it is only handed to LayoutLoadingBinding.bind. A missing
      // loading id is reported like any other.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups below, so whatever it does with the
      // included layout's children happens first.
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

      // Throws ClassCastException rather than the missing-view error if the root is not a
      // LinearLayout. It runs only after the first ten lookups have succeeded.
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

      // binding_loading, not the raw loading view, goes into the loading field. rootView is cast
      // again for the private root.
      return new ViewOhmyReplyItemV2Binding((LinearLayout) rootView, btnMoreReReply, cbLikeButton,
          ivImageSet, ivMore, ivMoreReReply, ivProfile, binding_loading, lyCommentImage,
          lyCommentSingleImage, lyImageSetViewPager, lyLinear, lyMoreReReply, lyReply, rvReReply,
          tvComment, tvCreateReReply, tvImageSetCnt, tvLikeCount, tvMoreReReply, tvName, view39,
          vpImageSet);
    }
    // id holds the id whose lookup failed, turned into its package:id/name resource string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
