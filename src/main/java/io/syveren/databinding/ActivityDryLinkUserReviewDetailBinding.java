/*
 * Wraps the review-detail layout in typed fields. inflate turns
 * R.layout.activity_dry_link_user_review_detail into a view tree and passes its root to bind. bind
 * looks up 31 child views by ID and hands them, with the root, to the private constructor. Two of
 * those children, loading and toolbar, are included layouts, so they are stored as
 * LayoutLoadingWhiteBinding and LayoutToolbarBinding objects rather than raw views. Every field is
 * final and set once, so an instance always describes one complete tree. If any required ID is
 * absent, bind throws instead of returning a partial binding.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

/**
 * Instances come only from bind, because the constructor is private; inflate reaches the
 * constructor through bind as well. Implementing ViewBinding lets callers that know only that
 * interface still get the root through getRoot.
 */
public final class ActivityDryLinkUserReviewDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is the same view that bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbHeaderBtn;

  @NonNull
  public final ConstraintLayout constraintLayout15;

  @NonNull
  public final ImageView imageView32;

  @NonNull
  public final ImageView imageView33;

  @NonNull
  public final ImageView imageView34;

  @NonNull
  public final ImageView ivDesignerProfile;

  @NonNull
  public final ImageView ivImageSet;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivProfile;

  /**
   * Holds the binding object of the included loading layout, not the included View itself, so that
   * layout's own children are reached through this object.
   */
  @NonNull
  public final LayoutLoadingWhiteBinding loading;

  @NonNull
  public final ConstraintLayout lyImageSetViewPager;

  @NonNull
  public final ConstraintLayout lyInstarLink;

  @NonNull
  public final ConstraintLayout lyOtherSnsLink;

  @NonNull
  public final ConstraintLayout lyYoutubeLink;

  @NonNull
  public final RecyclerView rvReply;

  @NonNull
  public final TextView textView111;

  @NonNull
  public final TextView textView114;

  @NonNull
  public final TextView textView123;

  @NonNull
  public final TextView textView124;

  @NonNull
  public final TextView textView125;

  /**
   * Like loading, this is the binding of an included layout rather than a View.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvCreateDate;

  @NonNull
  public final TextView tvDesignerNickName;

  @NonNull
  public final TextView tvHoliday;

  @NonNull
  public final TextView tvImageSetCnt;

  @NonNull
  public final TextView tvNickName;

  @NonNull
  public final TextView tvWorkTime;

  @NonNull
  public final View view35;

  @NonNull
  public final View view36;

  @NonNull
  public final ViewPager2 vpImageSet;

  private ActivityDryLinkUserReviewDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbHeaderBtn, @NonNull ConstraintLayout constraintLayout15,
      @NonNull ImageView imageView32, @NonNull ImageView imageView33,
      @NonNull ImageView imageView34, @NonNull ImageView ivDesignerProfile,
      @NonNull ImageView ivImageSet, @NonNull ImageView ivMore, @NonNull ImageView ivProfile,
      @NonNull LayoutLoadingWhiteBinding loading, @NonNull ConstraintLayout lyImageSetViewPager,
      @NonNull ConstraintLayout lyInstarLink, @NonNull ConstraintLayout lyOtherSnsLink,
      @NonNull ConstraintLayout lyYoutubeLink, @NonNull RecyclerView rvReply,
      @NonNull TextView textView111, @NonNull TextView textView114, @NonNull TextView textView123,
      @NonNull TextView textView124, @NonNull TextView textView125,
      @NonNull LayoutToolbarBinding toolbar, @NonNull TextView tvComment,
      @NonNull TextView tvCreateDate, @NonNull TextView tvDesignerNickName,
      @NonNull TextView tvHoliday, @NonNull TextView tvImageSetCnt, @NonNull TextView tvNickName,
      @NonNull TextView tvWorkTime, @NonNull View view35, @NonNull View view36,
      @NonNull ViewPager2 vpImageSet) {
    this.rootView = rootView;
    this.cbHeaderBtn = cbHeaderBtn;
    this.constraintLayout15 = constraintLayout15;
    this.imageView32 = imageView32;
    this.imageView33 = imageView33;
    this.imageView34 = imageView34;
    this.ivDesignerProfile = ivDesignerProfile;
    this.ivImageSet = ivImageSet;
    this.ivMore = ivMore;
    this.ivProfile = ivProfile;
    this.loading = loading;
    this.lyImageSetViewPager = lyImageSetViewPager;
    this.lyInstarLink = lyInstarLink;
    this.lyOtherSnsLink = lyOtherSnsLink;
    this.lyYoutubeLink = lyYoutubeLink;
    this.rvReply = rvReply;
    this.textView111 = textView111;
    this.textView114 = textView114;
    this.textView123 = textView123;
    this.textView124 = textView124;
    this.textView125 = textView125;
    this.toolbar = toolbar;
    this.tvComment = tvComment;
    this.tvCreateDate = tvCreateDate;
    this.tvDesignerNickName = tvDesignerNickName;
    this.tvHoliday = tvHoliday;
    this.tvImageSetCnt = tvImageSetCnt;
    this.tvNickName = tvNickName;
    this.tvWorkTime = tvWorkTime;
    this.view35 = view35;
    this.view36 = view36;
    this.vpImageSet = vpImageSet;
  }

  /**
   * Returns the same ConstraintLayout on every call. The covariant return type narrows
   * ViewBinding's View, so callers get ConstraintLayout methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument form with a null parent and false: no container supplies
   * layout params for the root, and nothing is attached.
   */
  @NonNull
  public static ActivityDryLinkUserReviewDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDryLinkUserReviewDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The inflater still uses parent, when given, to build the
    // root's layout params, but it returns the layout root itself rather than the parent. That
    // layout root is what bind needs.
    View root = inflater.inflate(R.layout.activity_dry_link_user_review_detail, parent, false);
    // Attaching is done by hand after inflation. When attachToParent is true, parent must be
    // non-null, or parent.addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree whose root is a ConstraintLayout containing every listed ID, not only
   * one built by inflate. If the root is some other type, all lookups can succeed and the cast at
   * the end still throws ClassCastException.
   */
  @NonNull
  public static ActivityDryLinkUserReviewDetailBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID of the
    // lookup that failed; the code after the block turns it into a resource name.
    int id;
    // Each break leaves this block at the first absent view and skips the remaining lookups;
    // reaching the return means all 31 were found. Lookup order decides which ID is reported. If
    // both ivMore and tvComment are absent, the message names ivMore, because its check comes
    // first.
    missingId: {
      id = R.id.cbHeaderBtn;
      CheckBox cbHeaderBtn = ViewBindings.findChildViewById(rootView, id);
      if (cbHeaderBtn == null) {
        break missingId;
      }

      id = R.id.constraintLayout15;
      ConstraintLayout constraintLayout15 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout15 == null) {
        break missingId;
      }

      id = R.id.imageView32;
      ImageView imageView32 = ViewBindings.findChildViewById(rootView, id);
      if (imageView32 == null) {
        break missingId;
      }

      id = R.id.imageView33;
      ImageView imageView33 = ViewBindings.findChildViewById(rootView, id);
      if (imageView33 == null) {
        break missingId;
      }

      id = R.id.imageView34;
      ImageView imageView34 = ViewBindings.findChildViewById(rootView, id);
      if (imageView34 == null) {
        break missingId;
      }

      id = R.id.ivDesignerProfile;
      ImageView ivDesignerProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivDesignerProfile == null) {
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

      id = R.id.loading;
      // The included loading layout is fetched as a plain View by its include ID. Only after the
      // null check is it wrapped by LayoutLoadingWhiteBinding.bind, and that call runs before any
      // lookup further down.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutLoadingWhiteBinding binding_loading = LayoutLoadingWhiteBinding.bind(loading);

      id = R.id.lyImageSetViewPager;
      ConstraintLayout lyImageSetViewPager = ViewBindings.findChildViewById(rootView, id);
      if (lyImageSetViewPager == null) {
        break missingId;
      }

      id = R.id.lyInstarLink;
      ConstraintLayout lyInstarLink = ViewBindings.findChildViewById(rootView, id);
      if (lyInstarLink == null) {
        break missingId;
      }

      id = R.id.lyOtherSnsLink;
      ConstraintLayout lyOtherSnsLink = ViewBindings.findChildViewById(rootView, id);
      if (lyOtherSnsLink == null) {
        break missingId;
      }

      id = R.id.lyYoutubeLink;
      ConstraintLayout lyYoutubeLink = ViewBindings.findChildViewById(rootView, id);
      if (lyYoutubeLink == null) {
        break missingId;
      }

      id = R.id.rvReply;
      RecyclerView rvReply = ViewBindings.findChildViewById(rootView, id);
      if (rvReply == null) {
        break missingId;
      }

      id = R.id.textView111;
      TextView textView111 = ViewBindings.findChildViewById(rootView, id);
      if (textView111 == null) {
        break missingId;
      }

      id = R.id.textView114;
      TextView textView114 = ViewBindings.findChildViewById(rootView, id);
      if (textView114 == null) {
        break missingId;
      }

      id = R.id.textView123;
      TextView textView123 = ViewBindings.findChildViewById(rootView, id);
      if (textView123 == null) {
        break missingId;
      }

      id = R.id.textView124;
      TextView textView124 = ViewBindings.findChildViewById(rootView, id);
      if (textView124 == null) {
        break missingId;
      }

      id = R.id.textView125;
      TextView textView125 = ViewBindings.findChildViewById(rootView, id);
      if (textView125 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Same pattern as loading: the include's root is found, null-checked, and then bound through
      // LayoutToolbarBinding.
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

      id = R.id.tvCreateDate;
      TextView tvCreateDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateDate == null) {
        break missingId;
      }

      id = R.id.tvDesignerNickName;
      TextView tvDesignerNickName = ViewBindings.findChildViewById(rootView, id);
      if (tvDesignerNickName == null) {
        break missingId;
      }

      id = R.id.tvHoliday;
      TextView tvHoliday = ViewBindings.findChildViewById(rootView, id);
      if (tvHoliday == null) {
        break missingId;
      }

      id = R.id.tvImageSetCnt;
      TextView tvImageSetCnt = ViewBindings.findChildViewById(rootView, id);
      if (tvImageSetCnt == null) {
        break missingId;
      }

      id = R.id.tvNickName;
      TextView tvNickName = ViewBindings.findChildViewById(rootView, id);
      if (tvNickName == null) {
        break missingId;
      }

      id = R.id.tvWorkTime;
      TextView tvWorkTime = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkTime == null) {
        break missingId;
      }

      id = R.id.view35;
      View view35 = ViewBindings.findChildViewById(rootView, id);
      if (view35 == null) {
        break missingId;
      }

      id = R.id.view36;
      View view36 = ViewBindings.findChildViewById(rootView, id);
      if (view36 == null) {
        break missingId;
      }

      id = R.id.vpImageSet;
      ViewPager2 vpImageSet = ViewBindings.findChildViewById(rootView, id);
      if (vpImageSet == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order exactly. Several share a type
      // (ImageView, TextView, ConstraintLayout), so swapping two of them would still compile but
      // would put views in the wrong fields.
      return new ActivityDryLinkUserReviewDetailBinding((ConstraintLayout) rootView, cbHeaderBtn,
          constraintLayout15, imageView32, imageView33, imageView34, ivDesignerProfile, ivImageSet,
          ivMore, ivProfile, binding_loading, lyImageSetViewPager, lyInstarLink, lyOtherSnsLink,
          lyYoutubeLink, rvReply, textView111, textView114, textView123, textView124, textView125,
          binding_toolbar, tvComment, tvCreateDate, tvDesignerNickName, tvHoliday, tvImageSetCnt,
          tvNickName, tvWorkTime, view35, view36, vpImageSet);
    }
    // getResourceName returns "package:type/entry". For example, a missing rvReply gives "Missing
    // required view with ID: io.syveren:id/rvReply".
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a missing view with an exception rather than returning null, which keeps the
    // method's @NonNull contract for callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
