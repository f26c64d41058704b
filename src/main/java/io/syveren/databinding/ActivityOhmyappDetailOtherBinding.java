/*
 * Gives typed, null-checked access to the views of the activity_ohmyapp_detail_other layout, so
 * callers read fields instead of repeating lookups. inflate builds the view tree from that layout
 * and passes its root to bind. bind finds each required child by id and wraps the three included
 * sub-layouts (loading, lyReplyEmptyMassage, toolbar) in their own binding classes. It builds the
 * object only when every lookup succeeds; otherwise it throws NullPointerException naming the
 * first id it could not find. The root must be a ConstraintLayout because bind casts it, and all
 * fields are final and set once by the private constructor.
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

public final class ActivityOhmyappDetailOtherBinding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed only through getRoot so the ViewBinding contract can supply
   * it; every public view field below is one of its descendants.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbLike;

  @NonNull
  public final CheckBox cbShare;

  @NonNull
  public final EditText etReply;

  @NonNull
  public final ImageView ivImageSet;

  @NonNull
  public final ImageView ivProfile;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final ImageView ivSimpleImage;

  /**
   * Holds the binding of an included sub-layout, not a view, so the views inside it are reached
   * through its own fields; lyReplyEmptyMassage and toolbar follow the same pattern.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final LinearLayout lyImageSet;

  @NonNull
  public final ConstraintLayout lyImageSetViewPager;

  @NonNull
  public final ConstraintLayout lyReply;

  @NonNull
  public final LinearLayout lyReplyEmpty;

  @NonNull
  public final ViewEmptyMsgBinding lyReplyEmptyMassage;

  @NonNull
  public final NestedScrollView lyScrollView;

  @NonNull
  public final ConstraintLayout lySimpleImageItem;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final RecyclerView rvListStore;

  @NonNull
  public final RecyclerView rvReply;

  @NonNull
  public final TextView textView64;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvHeadline;

  @NonNull
  public final TextView tvImageSetCnt;

  @NonNull
  public final TextView tvIsPublic;

  @NonNull
  public final TextView tvPick;

  @NonNull
  public final TextView tvReplyCount;

  @NonNull
  public final View view25;

  @NonNull
  public final View view46;

  @NonNull
  public final ViewPager2 vpImageSet;

  private ActivityOhmyappDetailOtherBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbLike, @NonNull CheckBox cbShare, @NonNull EditText etReply,
      @NonNull ImageView ivImageSet, @NonNull ImageView ivProfile, @NonNull ImageView ivSend,
      @NonNull ImageView ivSimpleImage, @NonNull LayoutLoadingBinding loading,
      @NonNull ConstraintLayout lyConstraint, @NonNull LinearLayout lyImageSet,
      @NonNull ConstraintLayout lyImageSetViewPager, @NonNull ConstraintLayout lyReply,
      @NonNull LinearLayout lyReplyEmpty, @NonNull ViewEmptyMsgBinding lyReplyEmptyMassage,
      @NonNull NestedScrollView lyScrollView, @NonNull ConstraintLayout lySimpleImageItem,
      @NonNull RecyclerView rvList, @NonNull RecyclerView rvListStore, @NonNull RecyclerView rvReply,
      @NonNull TextView textView64, @NonNull LayoutToolbarBinding toolbar,
      @NonNull TextView tvHeadline, @NonNull TextView tvImageSetCnt, @NonNull TextView tvIsPublic,
      @NonNull TextView tvPick, @NonNull TextView tvReplyCount, @NonNull View view25,
      @NonNull View view46, @NonNull ViewPager2 vpImageSet) {
    this.rootView = rootView;
    this.cbLike = cbLike;
    this.cbShare = cbShare;
    this.etReply = etReply;
    this.ivImageSet = ivImageSet;
    this.ivProfile = ivProfile;
    this.ivSend = ivSend;
    this.ivSimpleImage = ivSimpleImage;
    this.loading = loading;
    this.lyConstraint = lyConstraint;
    this.lyImageSet = lyImageSet;
    this.lyImageSetViewPager = lyImageSetViewPager;
    this.lyReply = lyReply;
    this.lyReplyEmpty = lyReplyEmpty;
    this.lyReplyEmptyMassage = lyReplyEmptyMassage;
    this.lyScrollView = lyScrollView;
    this.lySimpleImageItem = lySimpleImageItem;
    this.rvList = rvList;
    this.rvListStore = rvListStore;
    this.rvReply = rvReply;
    this.textView64 = textView64;
    this.toolbar = toolbar;
    this.tvHeadline = tvHeadline;
    this.tvImageSetCnt = tvImageSetCnt;
    this.tvIsPublic = tvIsPublic;
    this.tvPick = tvPick;
    this.tvReplyCount = tvReplyCount;
    this.view25 = view25;
    this.view46 = view46;
    this.vpImageSet = vpImageSet;
  }

  /**
   * Returns the same root on every call; this is the view to attach to a window or parent, since
   * the other fields only point into it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflater cannot resolve the root's layout_ attributes from the XML, so they
   * are dropped; use the three-argument form when the future parent is known.
   */
  @NonNull
  public static ActivityOhmyappDetailOtherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true and a null parent the addView
   * call throws NullPointerException.
   */
  @NonNull
  public static ActivityOhmyappDetailOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout's own root rather than the parent, while passing
    // parent still lets LayoutParams be generated from the XML attributes.
    View root = inflater.inflate(R.layout.activity_ohmyapp_detail_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing id still throws even though the view has already
    // been added to the parent.
    return bind(root);
  }

  /**
   * Looks up each required view below rootView by id in a fixed order and stops at the first
   * absent one. Example: if R.id.etReply has no match, cbLike and cbShare are found, the block is
   * left at the third check, the later ids are never searched, and the exception names etReply.
   */
  @NonNull
  public static ActivityOhmyappDetailOtherBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Leaving this labeled block by break skips the constructor and falls through to the throw;
    // only a pass in which every check succeeds reaches the return.
    missingId: {
      // id is reassigned before each lookup, so after a break it still holds the id that failed,
      // which the code after the block reports.
      id = R.id.cbLike;
      CheckBox cbLike = ViewBindings.findChildViewById(rootView, id);
      if (cbLike == null) {
        break missingId;
      }

      id = R.id.cbShare;
      CheckBox cbShare = ViewBindings.findChildViewById(rootView, id);
      if (cbShare == null) {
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

      id = R.id.ivSimpleImage;
      ImageView ivSimpleImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSimpleImage == null) {
        break missingId;
      }

      id = R.id.loading;
      // Included layouts are looked up as plain View and then wrapped by their own binding class;
      // the wrap comes after the null check, so that bind never receives null.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyConstraint;
      ConstraintLayout lyConstraint = ViewBindings.findChildViewById(rootView, id);
      if (lyConstraint == null) {
        break missingId;
      }

      id = R.id.lyImageSet;
      LinearLayout lyImageSet = ViewBindings.findChildViewById(rootView, id);
      if (lyImageSet == null) {
        break missingId;
      }

      id = R.id.lyImageSetViewPager;
      ConstraintLayout lyImageSetViewPager = ViewBindings.findChildViewById(rootView, id);
      if (lyImageSetViewPager == null) {
        break missingId;
      }

      id = R.id.lyReply;
      ConstraintLayout lyReply = ViewBindings.findChildViewById(rootView, id);
      if (lyReply == null) {
        break missingId;
      }

      id = R.id.lyReplyEmpty;
      LinearLayout lyReplyEmpty = ViewBindings.findChildViewById(rootView, id);
      if (lyReplyEmpty == null) {
        break missingId;
      }

      id = R.id.lyReplyEmptyMassage;
      View lyReplyEmptyMassage = ViewBindings.findChildViewById(rootView, id);
      if (lyReplyEmptyMassage == null) {
        break missingId;
      }
      ViewEmptyMsgBinding binding_lyReplyEmptyMassage = ViewEmptyMsgBinding.bind(lyReplyEmptyMassage);

      id = R.id.lyScrollView;
      NestedScrollView lyScrollView = ViewBindings.findChildViewById(rootView, id);
      if (lyScrollView == null) {
        break missingId;
      }

      id = R.id.lySimpleImageItem;
      ConstraintLayout lySimpleImageItem = ViewBindings.findChildViewById(rootView, id);
      if (lySimpleImageItem == null) {
        break missingId;
      }

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.rvListStore;
      RecyclerView rvListStore = ViewBindings.findChildViewById(rootView, id);
      if (rvListStore == null) {
        break missingId;
      }

      id = R.id.rvReply;
      RecyclerView rvReply = ViewBindings.findChildViewById(rootView, id);
      if (rvReply == null) {
        break missingId;
      }

      id = R.id.textView64;
      TextView textView64 = ViewBindings.findChildViewById(rootView, id);
      if (textView64 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.tvHeadline;
      TextView tvHeadline = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadline == null) {
        break missingId;
      }

      id = R.id.tvImageSetCnt;
      TextView tvImageSetCnt = ViewBindings.findChildViewById(rootView, id);
      if (tvImageSetCnt == null) {
        break missingId;
      }

      id = R.id.tvIsPublic;
      TextView tvIsPublic = ViewBindings.findChildViewById(rootView, id);
      if (tvIsPublic == null) {
        break missingId;
      }

      id = R.id.tvPick;
      TextView tvPick = ViewBindings.findChildViewById(rootView, id);
      if (tvPick == null) {
        break missingId;
      }

      id = R.id.tvReplyCount;
      TextView tvReplyCount = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyCount == null) {
        break missingId;
      }

      id = R.id.view25;
      View view25 = ViewBindings.findChildViewById(rootView, id);
      if (view25 == null) {
        break missingId;
      }

      id = R.id.view46;
      View view46 = ViewBindings.findChildViewById(rootView, id);
      if (view46 == null) {
        break missingId;
      }

      id = R.id.vpImageSet;
      ViewPager2 vpImageSet = ViewBindings.findChildViewById(rootView, id);
      if (vpImageSet == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, for instance
      // when bind is called on a view inflated from a different layout.
      return new ActivityOhmyappDetailOtherBinding((ConstraintLayout) rootView, cbLike, cbShare,
          etReply, ivImageSet, ivProfile, ivSend, ivSimpleImage, binding_loading, lyConstraint,
          lyImageSet, lyImageSetViewPager, lyReply, lyReplyEmpty, binding_lyReplyEmptyMassage,
          lyScrollView, lySimpleImageItem, rvList, rvListStore, rvReply, textView64,
          binding_toolbar, tvHeadline, tvImageSetCnt, tvIsPublic, tvPick, tvReplyCount, view25,
          view46, vpImageSet);
    }
    // Turns the numeric id into its resource name, e.g. "io.syveren:id/cbLike", so the error
    // points at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never holds an instance with an empty
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
