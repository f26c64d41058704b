/*
 * Binds the activity_oojoo_feed_user_detail layout to typed, final references, so callers reach
 * its views without repeated lookups. A caller either calls inflate, which builds the view tree
 * from the layout resource and hands its root to bind, or calls bind directly on a tree it already
 * has. bind looks up each required id in a fixed order and wraps the loading and toolbar includes
 * in their own binding objects. It then passes everything to the private constructor. The first id
 * it cannot find ends the whole bind with a NullPointerException naming that id, so no partly
 * filled binding is ever returned.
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

public final class ActivityOojooFeedUserDetailBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed through getRoot; it is the same object bind
   * received, narrowed to ConstraintLayout by the cast there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbDisLike;

  @NonNull
  public final CheckBox cbDoctorCheck;

  @NonNull
  public final CheckBox cbLike;

  @NonNull
  public final EditText etReply;

  @NonNull
  public final ImageView ivComment;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivProfile;

  @NonNull
  public final ImageView ivSend;

  /**
   * Holds a nested binding for the included loading layout rather than the raw view, so its inner
   * views are reached through this object's own fields.
   */
  @NonNull
  public final LayoutLoadingWhiteBinding loading;

  @NonNull
  public final LinearLayout lyBloodPressure;

  @NonNull
  public final LinearLayout lyBloodSugar;

  @NonNull
  public final LinearLayout lyDoctorView;

  @NonNull
  public final ConstraintLayout lyReply;

  @NonNull
  public final NestedScrollView lyScrollView;

  @NonNull
  public final LinearLayout lyWeight;

  @NonNull
  public final RecyclerView rvDoctorView;

  @NonNull
  public final RecyclerView rvReply;

  /**
   * Nested binding for the included toolbar layout, built from the view with id toolbar in the
   * same way as loading.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvBloodPressure;

  @NonNull
  public final TextView tvBloodPressureCheckTime;

  @NonNull
  public final TextView tvBloodPressureTitle;

  @NonNull
  public final TextView tvBloodSugar;

  @NonNull
  public final TextView tvBloodSugarCheckTime;

  @NonNull
  public final TextView tvBloodSugarTiming;

  @NonNull
  public final TextView tvBloodSugarTitle;

  @NonNull
  public final TextView tvCommentCount;

  @NonNull
  public final TextView tvCreateDate;

  @NonNull
  public final TextView tvDisLikeCount;

  @NonNull
  public final TextView tvDoctorViewCount;

  @NonNull
  public final TextView tvDoctorViewTitle;

  @NonNull
  public final TextView tvImageCnt;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvMemo;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvWeight;

  @NonNull
  public final TextView tvWeightCheckTime;

  @NonNull
  public final TextView tvWeightTitle;

  /**
   * Declared as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View view10;

  @NonNull
  public final View view11;

  @NonNull
  public final ViewPager2 vpImage;

  /**
   * Private, so instances come only from bind, which checks every argument for null first; the
   * parameters follow the same order as the field declarations.
   */
  private ActivityOojooFeedUserDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbDisLike, @NonNull CheckBox cbDoctorCheck, @NonNull CheckBox cbLike,
      @NonNull EditText etReply, @NonNull ImageView ivComment, @NonNull ImageView ivImage,
      @NonNull ImageView ivMore, @NonNull ImageView ivProfile, @NonNull ImageView ivSend,
      @NonNull LayoutLoadingWhiteBinding loading, @NonNull LinearLayout lyBloodPressure,
      @NonNull LinearLayout lyBloodSugar, @NonNull LinearLayout lyDoctorView,
      @NonNull ConstraintLayout lyReply, @NonNull NestedScrollView lyScrollView,
      @NonNull LinearLayout lyWeight, @NonNull RecyclerView rvDoctorView,
      @NonNull RecyclerView rvReply, @NonNull LayoutToolbarBinding toolbar,
      @NonNull TextView tvBloodPressure, @NonNull TextView tvBloodPressureCheckTime,
      @NonNull TextView tvBloodPressureTitle, @NonNull TextView tvBloodSugar,
      @NonNull TextView tvBloodSugarCheckTime, @NonNull TextView tvBloodSugarTiming,
      @NonNull TextView tvBloodSugarTitle, @NonNull TextView tvCommentCount,
      @NonNull TextView tvCreateDate, @NonNull TextView tvDisLikeCount,
      @NonNull TextView tvDoctorViewCount, @NonNull TextView tvDoctorViewTitle,
      @NonNull TextView tvImageCnt, @NonNull TextView tvLikeCount, @NonNull TextView tvMemo,
      @NonNull TextView tvName, @NonNull TextView tvWeight, @NonNull TextView tvWeightCheckTime,
      @NonNull TextView tvWeightTitle, @NonNull View view10, @NonNull View view11,
      @NonNull ViewPager2 vpImage) {
    // Only stores references; no view is modified, so the tree stays exactly as it was inflated or
    // passed in.
    this.rootView = rootView;
    this.cbDisLike = cbDisLike;
    this.cbDoctorCheck = cbDoctorCheck;
    this.cbLike = cbLike;
    this.etReply = etReply;
    this.ivComment = ivComment;
    this.ivImage = ivImage;
    this.ivMore = ivMore;
    this.ivProfile = ivProfile;
    this.ivSend = ivSend;
    this.loading = loading;
    this.lyBloodPressure = lyBloodPressure;
    this.lyBloodSugar = lyBloodSugar;
    this.lyDoctorView = lyDoctorView;
    this.lyReply = lyReply;
    this.lyScrollView = lyScrollView;
    this.lyWeight = lyWeight;
    this.rvDoctorView = rvDoctorView;
    this.rvReply = rvReply;
    this.toolbar = toolbar;
    this.tvBloodPressure = tvBloodPressure;
    this.tvBloodPressureCheckTime = tvBloodPressureCheckTime;
    this.tvBloodPressureTitle = tvBloodPressureTitle;
    this.tvBloodSugar = tvBloodSugar;
    this.tvBloodSugarCheckTime = tvBloodSugarCheckTime;
    this.tvBloodSugarTiming = tvBloodSugarTiming;
    this.tvBloodSugarTitle = tvBloodSugarTitle;
    this.tvCommentCount = tvCommentCount;
    this.tvCreateDate = tvCreateDate;
    this.tvDisLikeCount = tvDisLikeCount;
    this.tvDoctorViewCount = tvDoctorViewCount;
    this.tvDoctorViewTitle = tvDoctorViewTitle;
    this.tvImageCnt = tvImageCnt;
    this.tvLikeCount = tvLikeCount;
    this.tvMemo = tvMemo;
    this.tvName = tvName;
    this.tvWeight = tvWeight;
    this.tvWeightCheckTime = tvWeightCheckTime;
    this.tvWeightTitle = tvWeightTitle;
    this.view10 = view10;
    this.view11 = view11;
    this.vpImage = vpImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root of the tree, typed as ConstraintLayout, so callers can use it where a view
    // or a ConstraintLayout is expected without casting.
    return rootView;
  }

  @NonNull
  public static ActivityOojooFeedUserDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is not
    // attached; the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOojooFeedUserDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, because with true LayoutInflater would return the parent
    // instead of the layout's root. The parent, when given, only supplies layout params for the
    // root, and the explicit addView below does the attaching, so bind always receives the
    // layout's own root.
    View root = inflater.inflate(R.layout.activity_oojoo_feed_user_detail, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true and adds root as the parent's last child, after it
      // has already been inflated with that parent's layout params.
      parent.addView(root);
    }
    // bind walks the freshly inflated tree right away, so a layout lacking any required id fails
    // here at inflation rather than later when a field is used.
    return bind(root);
  }

  /**
   * Binds an existing tree whose root is this layout's ConstraintLayout. Views are found with
   * ViewBindings.findChildViewById, which searches the views below rootView, not rootView itself.
   */
  @NonNull
  public static ActivityOojooFeedUserDetailBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out of the block to the error below, with its id in "id".
    int id;
    // The labeled block lets each failed lookup skip the constructor call with a single break. The
    // lookups run in the order written, so when several views are missing, only the first in this
    // order is reported.
    missingId: {
      // id is set before each lookup so that a break always leaves it holding the id just searched
      // for, which the code after the block turns into the error message.
      id = R.id.cbDisLike;
      // The generic result is cast to the declared type on assignment, so a view with this id but
      // an incompatible class fails with ClassCastException instead of the missing-view error.
      CheckBox cbDisLike = ViewBindings.findChildViewById(rootView, id);
      if (cbDisLike == null) {
        break missingId;
      }

      id = R.id.cbDoctorCheck;
      CheckBox cbDoctorCheck = ViewBindings.findChildViewById(rootView, id);
      if (cbDoctorCheck == null) {
        break missingId;
      }

      id = R.id.cbLike;
      CheckBox cbLike = ViewBindings.findChildViewById(rootView, id);
      if (cbLike == null) {
        break missingId;
      }

      id = R.id.etReply;
      EditText etReply = ViewBindings.findChildViewById(rootView, id);
      if (etReply == null) {
        break missingId;
      }

      id = R.id.ivComment;
      ImageView ivComment = ViewBindings.findChildViewById(rootView, id);
      if (ivComment == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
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

      // The included layout is fetched as a plain View; only its presence is checked here, and its
      // contents are handled by the nested binding.
      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // The nested bind runs as soon as the include is found, before the remaining lookups; if a
      // later view turns out to be missing, this binding is built and then dropped along with the
      // rest.
      LayoutLoadingWhiteBinding binding_loading = LayoutLoadingWhiteBinding.bind(loading);

      id = R.id.lyBloodPressure;
      LinearLayout lyBloodPressure = ViewBindings.findChildViewById(rootView, id);
      if (lyBloodPressure == null) {
        break missingId;
      }

      id = R.id.lyBloodSugar;
      LinearLayout lyBloodSugar = ViewBindings.findChildViewById(rootView, id);
      if (lyBloodSugar == null) {
        break missingId;
      }

      id = R.id.lyDoctorView;
      LinearLayout lyDoctorView = ViewBindings.findChildViewById(rootView, id);
      if (lyDoctorView == null) {
        break missingId;
      }

      id = R.id.lyReply;
      ConstraintLayout lyReply = ViewBindings.findChildViewById(rootView, id);
      if (lyReply == null) {
        break missingId;
      }

      id = R.id.lyScrollView;
      // As typed lookups, lyScrollView and lyReply must be declared in the layout as a
      // NestedScrollView and a ConstraintLayout (or their subclasses), or the assignment cast
      // fails.
      NestedScrollView lyScrollView = ViewBindings.findChildViewById(rootView, id);
      if (lyScrollView == null) {
        break missingId;
      }

      id = R.id.lyWeight;
      LinearLayout lyWeight = ViewBindings.findChildViewById(rootView, id);
      if (lyWeight == null) {
        break missingId;
      }

      id = R.id.rvDoctorView;
      RecyclerView rvDoctorView = ViewBindings.findChildViewById(rootView, id);
      if (rvDoctorView == null) {
        break missingId;
      }

      id = R.id.rvReply;
      RecyclerView rvReply = ViewBindings.findChildViewById(rootView, id);
      if (rvReply == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // As with loading, the toolbar binding is created before the remaining text views and the
      // view pager are checked.
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.tvBloodPressure;
      TextView tvBloodPressure = ViewBindings.findChildViewById(rootView, id);
      if (tvBloodPressure == null) {
        break missingId;
      }

      id = R.id.tvBloodPressureCheckTime;
      TextView tvBloodPressureCheckTime = ViewBindings.findChildViewById(rootView, id);
      if (tvBloodPressureCheckTime == null) {
        break missingId;
      }

      id = R.id.tvBloodPressureTitle;
      TextView tvBloodPressureTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBloodPressureTitle == null) {
        break missingId;
      }

      id = R.id.tvBloodSugar;
      TextView tvBloodSugar = ViewBindings.findChildViewById(rootView, id);
      if (tvBloodSugar == null) {
        break missingId;
      }

      id = R.id.tvBloodSugarCheckTime;
      TextView tvBloodSugarCheckTime = ViewBindings.findChildViewById(rootView, id);
      if (tvBloodSugarCheckTime == null) {
        break missingId;
      }

      id = R.id.tvBloodSugarTiming;
      TextView tvBloodSugarTiming = ViewBindings.findChildViewById(rootView, id);
      if (tvBloodSugarTiming == null) {
        break missingId;
      }

      id = R.id.tvBloodSugarTitle;
      TextView tvBloodSugarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBloodSugarTitle == null) {
        break missingId;
      }

      id = R.id.tvCommentCount;
      TextView tvCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentCount == null) {
        break missingId;
      }

      id = R.id.tvCreateDate;
      TextView tvCreateDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateDate == null) {
        break missingId;
      }

      id = R.id.tvDisLikeCount;
      TextView tvDisLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDisLikeCount == null) {
        break missingId;
      }

      id = R.id.tvDoctorViewCount;
      TextView tvDoctorViewCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDoctorViewCount == null) {
        break missingId;
      }

      id = R.id.tvDoctorViewTitle;
      TextView tvDoctorViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDoctorViewTitle == null) {
        break missingId;
      }

      id = R.id.tvImageCnt;
      TextView tvImageCnt = ViewBindings.findChildViewById(rootView, id);
      if (tvImageCnt == null) {
        break missingId;
      }

      id = R.id.tvLikeCount;
      TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCount == null) {
        break missingId;
      }

      id = R.id.tvMemo;
      TextView tvMemo = ViewBindings.findChildViewById(rootView, id);
      if (tvMemo == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvWeight;
      TextView tvWeight = ViewBindings.findChildViewById(rootView, id);
      if (tvWeight == null) {
        break missingId;
      }

      id = R.id.tvWeightCheckTime;
      TextView tvWeightCheckTime = ViewBindings.findChildViewById(rootView, id);
      if (tvWeightCheckTime == null) {
        break missingId;
      }

      id = R.id.tvWeightTitle;
      TextView tvWeightTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWeightTitle == null) {
        break missingId;
      }

      id = R.id.view10;
      // view10 and view11 are looked up as plain View, so any view class carrying these ids
      // satisfies the check.
      View view10 = ViewBindings.findChildViewById(rootView, id);
      if (view10 == null) {
        break missingId;
      }

      id = R.id.view11;
      View view11 = ViewBindings.findChildViewById(rootView, id);
      if (view11 == null) {
        break missingId;
      }

      id = R.id.vpImage;
      // vpImage is the last lookup; passing this check means every required id was found and the
      // constructor call below can run.
      ViewPager2 vpImage = ViewBindings.findChildViewById(rootView, id);
      if (vpImage == null) {
        break missingId;
      }

      // The cast of rootView is the only place the root's own type is checked; a ViewGroup root of
      // another class passes every lookup and then fails here with ClassCastException.
      return new ActivityOojooFeedUserDetailBinding((ConstraintLayout) rootView, cbDisLike,
          cbDoctorCheck, cbLike, etReply, ivComment, ivImage, ivMore, ivProfile, ivSend,
          binding_loading, lyBloodPressure, lyBloodSugar, lyDoctorView, lyReply, lyScrollView,
          lyWeight, rvDoctorView, rvReply, binding_toolbar, tvBloodPressure, tvBloodPressureCheckTime,
          tvBloodPressureTitle, tvBloodSugar, tvBloodSugarCheckTime, tvBloodSugarTiming,
          tvBloodSugarTitle, tvCommentCount, tvCreateDate, tvDisLikeCount, tvDoctorViewCount,
          tvDoctorViewTitle, tvImageCnt, tvLikeCount, tvMemo, tvName, tvWeight, tvWeightCheckTime,
          tvWeightTitle, view10, view11, vpImage);
    }
    // getResourceName gives the full "package:type/entry" form, for example
    // "io.syveren:id/tvMemo" when tvMemo is the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind's @NonNull result valid; callers never receive
    // a binding with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
