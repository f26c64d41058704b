/*
 * Binds the views of the activity_ohmy_detail layout to typed final fields, so callers reach them
 * without repeated lookups. Both inflate methods end in bind, and a root that was already inflated
 * can go straight to bind. bind looks up each required child by id in a fixed order. It wraps five
 * included layouts in their own binding classes and builds one instance only when every lookup
 * succeeds. If any child is absent, it throws instead of returning a partial binding.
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

import io.syveren.R;

public final class ActivityOhmyDetailBinding implements ViewBinding {
  /**
   * This is the same object as lyRoot, because bind passes the cast root for both constructor
   * arguments, so getRoot and lyRoot always refer to one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appName;

  @NonNull
  public final CheckBox cbHeaderBtn;

  @NonNull
  public final TextView desc;

  @NonNull
  public final EditText etReply;

  @NonNull
  public final ImageView imageView16;

  @NonNull
  public final ImageView imageView36;

  @NonNull
  public final ImageView ivImageSend;

  @NonNull
  public final ImageView ivSend;

  /**
   * Unlike the plain view fields, loading, loadingProgress, loadingWhite, lyReplyEmptyMassage and
   * toolbar hold binding objects built from included layouts, so their inner views are reached
   * through those bindings rather than here.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final LayoutLoadingProgessBinding loadingProgress;

  @NonNull
  public final LayoutLoadingWhiteBinding loadingWhite;

  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final RecyclerView lyCoustomHeader;

  @NonNull
  public final LinearLayout lyData;

  @NonNull
  public final LinearLayout lyFloating;

  @NonNull
  public final ConstraintLayout lyReply;

  @NonNull
  public final LinearLayout lyReplyEmpty;

  @NonNull
  public final ViewEmptyMsgBinding lyReplyEmptyMassage;

  @NonNull
  public final ConstraintLayout lyReplyText;

  /**
   * This is the root itself, not a child: bind obtains it by casting the view it was given rather
   * than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout lyRoot;

  @NonNull
  public final LinearLayout lySample;

  @NonNull
  public final NestedScrollView lyScrollView;

  @NonNull
  public final TextView name;

  @NonNull
  public final RecyclerView rvFloating;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final RecyclerView rvReply;

  @NonNull
  public final RecyclerView rvReplyImage;

  @NonNull
  public final RecyclerView rvSearchReply;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  /**
   * The constructor is private, so instances come only from bind, which has already rejected every
   * null lookup; it only stores references and does no lookup or validation of its own.
   */
  private ActivityOhmyDetailBinding(@NonNull ConstraintLayout rootView, @NonNull TextView appName,
      @NonNull CheckBox cbHeaderBtn, @NonNull TextView desc, @NonNull EditText etReply,
      @NonNull ImageView imageView16, @NonNull ImageView imageView36, @NonNull ImageView ivImageSend,
      @NonNull ImageView ivSend, @NonNull LayoutLoadingBinding loading,
      @NonNull LayoutLoadingProgessBinding loadingProgress,
      @NonNull LayoutLoadingWhiteBinding loadingWhite, @NonNull ConstraintLayout lyConstraint,
      @NonNull RecyclerView lyCoustomHeader, @NonNull LinearLayout lyData,
      @NonNull LinearLayout lyFloating, @NonNull ConstraintLayout lyReply,
      @NonNull LinearLayout lyReplyEmpty, @NonNull ViewEmptyMsgBinding lyReplyEmptyMassage,
      @NonNull ConstraintLayout lyReplyText, @NonNull ConstraintLayout lyRoot,
      @NonNull LinearLayout lySample, @NonNull NestedScrollView lyScrollView,
      @NonNull TextView name, @NonNull RecyclerView rvFloating, @NonNull RecyclerView rvList,
      @NonNull RecyclerView rvReply, @NonNull RecyclerView rvReplyImage,
      @NonNull RecyclerView rvSearchReply, @NonNull LayoutToolbarBinding toolbar) {
    this.rootView = rootView;
    this.appName = appName;
    this.cbHeaderBtn = cbHeaderBtn;
    this.desc = desc;
    this.etReply = etReply;
    this.imageView16 = imageView16;
    this.imageView36 = imageView36;
    this.ivImageSend = ivImageSend;
    this.ivSend = ivSend;
    this.loading = loading;
    this.loadingProgress = loadingProgress;
    this.loadingWhite = loadingWhite;
    this.lyConstraint = lyConstraint;
    this.lyCoustomHeader = lyCoustomHeader;
    this.lyData = lyData;
    this.lyFloating = lyFloating;
    this.lyReply = lyReply;
    this.lyReplyEmpty = lyReplyEmpty;
    this.lyReplyEmptyMassage = lyReplyEmptyMassage;
    this.lyReplyText = lyReplyText;
    this.lyRoot = lyRoot;
    this.lySample = lySample;
    this.lyScrollView = lyScrollView;
    this.name = name;
    this.rvFloating = rvFloating;
    this.rvList = rvList;
    this.rvReply = rvReply;
    this.rvReplyImage = rvReplyImage;
    this.rvSearchReply = rvSearchReply;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // This satisfies ViewBinding by returning the root view that bind received, unchanged.
    return rootView;
  }

  @NonNull
  public static ActivityOhmyDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout parameters for the root, so
    // those set on the root element are not applied, and the returned root is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOhmyDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false still lets parent supply the root's layout
    // parameters. Adding the view by hand below keeps the inflated value the layout's own root,
    // where attaching during inflation would return parent instead. When attachToParent is true,
    // parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_ohmy_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // All checking happens in bind, so a layout lacking any required id fails here, after any
    // attach above has already taken place.
    return bind(root);
  }

  /**
   * This works on any view inflated from this layout, whether it came from inflate or elsewhere.
   * Lookups run in a fixed order and stop at the first absent id, so only that one is reported
   * even if several are missing; for example, with both desc and name absent, the message names
   * desc, since desc is tried first.
   */
  @NonNull
  public static ActivityOhmyDetailBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and reports its id.
    int id;
    // This is a labeled block, not a loop: each break missingId leaves the block with id still
    // holding the id just tried, while a complete set of lookups returns from inside the block and
    // never reaches the code after it.
    missingId: {
      id = R.id.appName;
      // findChildViewById returns null instead of throwing when no view matches, and every null
      // check below depends on that to turn an absent view into a break.
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.cbHeaderBtn;
      CheckBox cbHeaderBtn = ViewBindings.findChildViewById(rootView, id);
      if (cbHeaderBtn == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.etReply;
      EditText etReply = ViewBindings.findChildViewById(rootView, id);
      if (etReply == null) {
        break missingId;
      }

      id = R.id.imageView16;
      ImageView imageView16 = ViewBindings.findChildViewById(rootView, id);
      if (imageView16 == null) {
        break missingId;
      }

      id = R.id.imageView36;
      ImageView imageView36 = ViewBindings.findChildViewById(rootView, id);
      if (imageView36 == null) {
        break missingId;
      }

      id = R.id.ivImageSend;
      ImageView ivImageSend = ViewBindings.findChildViewById(rootView, id);
      if (ivImageSend == null) {
        break missingId;
      }

      id = R.id.ivSend;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // The included layout gets its own binding right after its view is found; only that binding
      // is kept for the constructor, not the raw View.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.loadingProgress;
      View loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }
      LayoutLoadingProgessBinding binding_loadingProgress = LayoutLoadingProgessBinding.bind(loadingProgress);

      id = R.id.loadingWhite;
      View loadingWhite = ViewBindings.findChildViewById(rootView, id);
      if (loadingWhite == null) {
        break missingId;
      }
      LayoutLoadingWhiteBinding binding_loadingWhite = LayoutLoadingWhiteBinding.bind(loadingWhite);

      id = R.id.lyConstraint;
      ConstraintLayout lyConstraint = ViewBindings.findChildViewById(rootView, id);
      if (lyConstraint == null) {
        break missingId;
      }

      id = R.id.lyCoustomHeader;
      RecyclerView lyCoustomHeader = ViewBindings.findChildViewById(rootView, id);
      if (lyCoustomHeader == null) {
        break missingId;
      }

      id = R.id.lyData;
      LinearLayout lyData = ViewBindings.findChildViewById(rootView, id);
      if (lyData == null) {
        break missingId;
      }

      id = R.id.lyFloating;
      LinearLayout lyFloating = ViewBindings.findChildViewById(rootView, id);
      if (lyFloating == null) {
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

      id = R.id.lyReplyText;
      ConstraintLayout lyReplyText = ViewBindings.findChildViewById(rootView, id);
      if (lyReplyText == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because it is the view passed in; a root of
      // another type throws ClassCastException here instead of the missing-view exception, and id
      // still holds the previous id.
      ConstraintLayout lyRoot = (ConstraintLayout) rootView;

      id = R.id.lySample;
      LinearLayout lySample = ViewBindings.findChildViewById(rootView, id);
      if (lySample == null) {
        break missingId;
      }

      id = R.id.lyScrollView;
      NestedScrollView lyScrollView = ViewBindings.findChildViewById(rootView, id);
      if (lyScrollView == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.rvFloating;
      RecyclerView rvFloating = ViewBindings.findChildViewById(rootView, id);
      if (rvFloating == null) {
        break missingId;
      }

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.rvReply;
      RecyclerView rvReply = ViewBindings.findChildViewById(rootView, id);
      if (rvReply == null) {
        break missingId;
      }

      id = R.id.rvReplyImage;
      RecyclerView rvReplyImage = ViewBindings.findChildViewById(rootView, id);
      if (rvReplyImage == null) {
        break missingId;
      }

      id = R.id.rvSearchReply;
      RecyclerView rvSearchReply = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchReply == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // toolbar is the last lookup, so reaching the constructor call below means every id above
      // was found and every nested binding was built.
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      // lyRoot is passed twice, once as the private root and once as the public lyRoot field.
      return new ActivityOhmyDetailBinding(lyRoot, appName, cbHeaderBtn, desc, etReply, imageView16,
          imageView36, ivImageSend, ivSend, binding_loading, binding_loadingProgress,
          binding_loadingWhite, lyConstraint, lyCoustomHeader, lyData, lyFloating, lyReply,
          lyReplyEmpty, binding_lyReplyEmptyMassage, lyReplyText, lyRoot, lySample, lyScrollView,
          name, rvFloating, rvList, rvReply, rvReplyImage, rvSearchReply, binding_toolbar);
    }
    // The name includes package and type, e.g. "io.syveren:id/etReply" when etReply is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // This is reached only through a break, since the block otherwise returns; the message is the
    // fixed prefix followed by the resource name of the first id that failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
