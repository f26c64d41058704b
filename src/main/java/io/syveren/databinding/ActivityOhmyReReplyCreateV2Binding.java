/*
 * Holds, in final fields, the views of R.layout.activity_ohmy_re_reply_create_v2: a like checkbox,
 * a reply input with image icons, two RecyclerViews, a ViewPager2 with its counter text and
 * several container layouts. Both inflate overloads inflate that layout and hand its root to bind.
 * bind looks up the children by id in alphabetical order of id name and stops at the first absent
 * one with an exception naming it. The loading and toolbar includes are kept as their own binding
 * objects. lyConstraint is the root view itself, not a child.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import io.syveren.R;

public final class ActivityOhmyReReplyCreateV2Binding implements ViewBinding {
  /**
   * Outermost view, obtained by casting the root given to bind. A root that is not a
   * ConstraintLayout fails with a ClassCastException before any field is set.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbLikeButton;

  @NonNull
  public final EditText etReply;

  @NonNull
  public final ImageView ivImageSet;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivProfile;

  @NonNull
  public final ImageView ivSend;

  /**
   * Binding for the included loading layout. Its own bind has already checked that layout's
   * children by the time this is stored.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final ConstraintLayout lyCommentImage;

  @NonNull
  public final ConstraintLayout lyCommentSingleImage;

  /**
   * Same object as rootView. The root carries this id itself, so bind takes it from the cast
   * instead of searching the children.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final ConstraintLayout lyImageSetViewPager;

  @NonNull
  public final LinearLayout lyLinear;

  @NonNull
  public final LinearLayout lyReply;

  @NonNull
  public final NestedScrollView lyScrollView;

  @NonNull
  public final ConstraintLayout lySendReply;

  @NonNull
  public final RecyclerView rvName;

  @NonNull
  public final RecyclerView rvReReply;

  @NonNull
  public final TextView textView62;

  /**
   * Binding for the included toolbar layout, wrapped from the plain view found under R.id.toolbar.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvImageSetCnt;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final ViewPager2 vpImageSet;

  /**
   * Private, so bind is the only way in. By the time bind calls it, every argument has passed a
   * null check or comes from casting the root.
   */
  private ActivityOhmyReReplyCreateV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbLikeButton, @NonNull EditText etReply, @NonNull ImageView ivImageSet,
      @NonNull ImageView ivMore, @NonNull ImageView ivProfile, @NonNull ImageView ivSend,
      @NonNull LayoutLoadingBinding loading, @NonNull ConstraintLayout lyCommentImage,
      @NonNull ConstraintLayout lyCommentSingleImage, @NonNull ConstraintLayout lyConstraint,
      @NonNull ConstraintLayout lyImageSetViewPager, @NonNull LinearLayout lyLinear,
      @NonNull LinearLayout lyReply, @NonNull NestedScrollView lyScrollView,
      @NonNull ConstraintLayout lySendReply, @NonNull RecyclerView rvName,
      @NonNull RecyclerView rvReReply, @NonNull TextView textView62,
      @NonNull LayoutToolbarBinding toolbar, @NonNull TextView tvComment,
      @NonNull TextView tvImageSetCnt, @NonNull TextView tvLikeCount, @NonNull TextView tvName,
      @NonNull ViewPager2 vpImageSet) {
    this.rootView = rootView;
    this.cbLikeButton = cbLikeButton;
    this.etReply = etReply;
    this.ivImageSet = ivImageSet;
    this.ivMore = ivMore;
    this.ivProfile = ivProfile;
    this.ivSend = ivSend;
    this.loading = loading;
    this.lyCommentImage = lyCommentImage;
    this.lyCommentSingleImage = lyCommentSingleImage;
    this.lyConstraint = lyConstraint;
    this.lyImageSetViewPager = lyImageSetViewPager;
    this.lyLinear = lyLinear;
    this.lyReply = lyReply;
    this.lyScrollView = lyScrollView;
    this.lySendReply = lySendReply;
    this.rvName = rvName;
    this.rvReReply = rvReReply;
    this.textView62 = textView62;
    this.toolbar = toolbar;
    this.tvComment = tvComment;
    this.tvImageSetCnt = tvImageSetCnt;
    this.tvLikeCount = tvLikeCount;
    this.tvName = tvName;
    this.vpImageSet = vpImageSet;
  }

  /**
   * Returns the same ConstraintLayout object as lyConstraint.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching, so the root's layout params from the XML are
   * not resolved against any container.
   */
  @NonNull
  public static ActivityOhmyReReplyCreateV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOhmyReReplyCreateV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; the parent, if given, only supplies layout params. When
    // attachToParent is true, the view is added just below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_ohmy_re_reply_create_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Walks the lookups top to bottom. If two views are missing, say ivMore and tvName, only ivMore
   * is reported, because it comes first and the break skips the rest.
   */
  @NonNull
  public static ActivityOhmyReReplyCreateV2Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    // Every field except lyConstraint gets a lookup in this block, and each failure leaves id set
    // to the view that was not found.
    missingId: {
      id = R.id.cbLikeButton;
      CheckBox cbLikeButton = ViewBindings.findChildViewById(rootView, id);
      if (cbLikeButton == null) {
        break missingId;
      }

      id = R.id.etReply;
      EditText etReply = ViewBindings.findChildViewById(rootView, id);
      if (etReply == null) {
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

      id = R.id.ivProfile;
      ImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivProfile == null) {
        break missingId;
      }

      id = R.id.ivSend;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      // The include's root is fetched as a plain View because its binding class, not a widget
      // type, is what gets stored.
      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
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

      // No id is assigned before this step, so it cannot be what a later failure reports.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.lyImageSetViewPager;
      ConstraintLayout lyImageSetViewPager = ViewBindings.findChildViewById(rootView, id);
      if (lyImageSetViewPager == null) {
        break missingId;
      }

      id = R.id.lyLinear;
      LinearLayout lyLinear = ViewBindings.findChildViewById(rootView, id);
      if (lyLinear == null) {
        break missingId;
      }

      id = R.id.lyReply;
      LinearLayout lyReply = ViewBindings.findChildViewById(rootView, id);
      if (lyReply == null) {
        break missingId;
      }

      id = R.id.lyScrollView;
      NestedScrollView lyScrollView = ViewBindings.findChildViewById(rootView, id);
      if (lyScrollView == null) {
        break missingId;
      }

      id = R.id.lySendReply;
      ConstraintLayout lySendReply = ViewBindings.findChildViewById(rootView, id);
      if (lySendReply == null) {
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

      id = R.id.textView62;
      TextView textView62 = ViewBindings.findChildViewById(rootView, id);
      if (textView62 == null) {
        break missingId;
      }

      // Same pattern as loading: a null check on the include's root, then
      // LayoutToolbarBinding.bind, which may throw for the toolbar's own children.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.tvComment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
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

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.vpImageSet;
      ViewPager2 vpImageSet = ViewBindings.findChildViewById(rootView, id);
      if (vpImageSet == null) {
        break missingId;
      }

      // The root is cast again here. It is the same object as lyConstraint, so rootView and
      // lyConstraint end up identical.
      return new ActivityOhmyReReplyCreateV2Binding((ConstraintLayout) rootView, cbLikeButton,
          etReply, ivImageSet, ivMore, ivProfile, ivSend, binding_loading, lyCommentImage,
          lyCommentSingleImage, lyConstraint, lyImageSetViewPager, lyLinear, lyReply, lyScrollView,
          lySendReply, rvName, rvReReply, textView62, binding_toolbar, tvComment, tvImageSetCnt,
          tvLikeCount, tvName, vpImageSet);
    }
    // Only the breaks above lead here. getResourceName turns the remembered id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
