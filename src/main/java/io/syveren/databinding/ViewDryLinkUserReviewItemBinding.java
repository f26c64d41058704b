/*
 * Holds typed references to sixteen child views of one item layout. These include a ViewPager2, a
 * RecyclerView, a nested ConstraintLayout, and two parallel sets of profile, name, date and
 * description views, one of them prefixed ReReply. Inflation builds the tree from the layout
 * resource and passes the root to bind, which looks up all sixteen ids in a fixed order. It
 * constructs the binding only when every one is found. Because the constructor is private, any
 * instance has every field non-null and pointing into the same tree as getRoot().
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import io.syveren.R;

public final class ViewDryLinkUserReviewItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivImageSet;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivProfile;

  @NonNull
  public final ImageView ivReReplyMore;

  @NonNull
  public final ImageView ivReReplyProfile;

  @NonNull
  public final ConstraintLayout lyReReply;

  @NonNull
  public final RecyclerView rvTag;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvReReplyDate;

  @NonNull
  public final TextView tvReReplyDesc;

  @NonNull
  public final TextView tvReReplyName;

  @NonNull
  public final TextView tvViewPagerCount;

  /**
   * Typed only as View, so callers get no widget-specific methods without a cast.
   */
  @NonNull
  public final View view30;

  /**
   * Only the pager widget is bound, and nothing in this class links its current page to
   * tvViewPagerCount.
   */
  @NonNull
  public final ViewPager2 vpImage;

  /**
   * Takes seventeen parameters in field order. A view added to the layout has to be added here, in
   * the field list and in bind, in matching positions.
   */
  private ViewDryLinkUserReviewItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivImageSet, @NonNull ImageView ivMore, @NonNull ImageView ivProfile,
      @NonNull ImageView ivReReplyMore, @NonNull ImageView ivReReplyProfile,
      @NonNull ConstraintLayout lyReReply, @NonNull RecyclerView rvTag, @NonNull TextView tvDate,
      @NonNull TextView tvDesc, @NonNull TextView tvName, @NonNull TextView tvReReplyDate,
      @NonNull TextView tvReReplyDesc, @NonNull TextView tvReReplyName,
      @NonNull TextView tvViewPagerCount, @NonNull View view30, @NonNull ViewPager2 vpImage) {
    this.rootView = rootView;
    this.ivImageSet = ivImageSet;
    this.ivMore = ivMore;
    this.ivProfile = ivProfile;
    this.ivReReplyMore = ivReReplyMore;
    this.ivReReplyProfile = ivReReplyProfile;
    this.lyReReply = lyReReply;
    this.rvTag = rvTag;
    this.tvDate = tvDate;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
    this.tvReReplyDate = tvReReplyDate;
    this.tvReReplyDesc = tvReReplyDesc;
    this.tvReReplyName = tvReReplyName;
    this.tvViewPagerCount = tvViewPagerCount;
    this.view30 = view30;
    this.vpImage = vpImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDryLinkUserReviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDryLinkUserReviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater only uses parent for layout params. addView below
    // does the attaching and needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_dry_link_user_review_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDryLinkUserReviewItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // With sixteen lookups, the reported id is the first missing one in this order. If lyReReply
    // and vpImage are both absent, the block breaks at lyReReply with id equal to R.id.lyReReply,
    // and vpImage is never searched.
    missingId: {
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

      id = R.id.ivReReplyMore;
      ImageView ivReReplyMore = ViewBindings.findChildViewById(rootView, id);
      if (ivReReplyMore == null) {
        break missingId;
      }

      id = R.id.ivReReplyProfile;
      ImageView ivReReplyProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivReReplyProfile == null) {
        break missingId;
      }

      id = R.id.lyReReply;
      // lyReReply is found like every other view, by id under rootView. The re-reply views that
      // follow are also searched from rootView, not from inside lyReReply.
      ConstraintLayout lyReReply = ViewBindings.findChildViewById(rootView, id);
      if (lyReReply == null) {
        break missingId;
      }

      id = R.id.rvTag;
      RecyclerView rvTag = ViewBindings.findChildViewById(rootView, id);
      if (rvTag == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvReReplyDate;
      TextView tvReReplyDate = ViewBindings.findChildViewById(rootView, id);
      if (tvReReplyDate == null) {
        break missingId;
      }

      id = R.id.tvReReplyDesc;
      TextView tvReReplyDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvReReplyDesc == null) {
        break missingId;
      }

      id = R.id.tvReReplyName;
      TextView tvReReplyName = ViewBindings.findChildViewById(rootView, id);
      if (tvReReplyName == null) {
        break missingId;
      }

      id = R.id.tvViewPagerCount;
      TextView tvViewPagerCount = ViewBindings.findChildViewById(rootView, id);
      if (tvViewPagerCount == null) {
        break missingId;
      }

      id = R.id.view30;
      // A bare View is accepted, so any widget that carries this id passes the check.
      View view30 = ViewBindings.findChildViewById(rootView, id);
      if (view30 == null) {
        break missingId;
      }

      id = R.id.vpImage;
      ViewPager2 vpImage = ViewBindings.findChildViewById(rootView, id);
      if (vpImage == null) {
        break missingId;
      }

      // The arguments must line up with the constructor's parameter order. Swapping two TextViews
      // here would still compile but bind the wrong views.
      return new ViewDryLinkUserReviewItemBinding((ConstraintLayout) rootView, ivImageSet, ivMore,
          ivProfile, ivReReplyMore, ivReReplyProfile, lyReReply, rvTag, tvDate, tvDesc, tvName,
          tvReReplyDate, tvReReplyDesc, tvReReplyName, tvViewPagerCount, view30, vpImage);
    }
    // getResourceName yields a full name of the form package:id/entry, for example ending in
    // id/tvReReplyName, and the exception message carries that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
