/*
 * Holds typed references to the views of the basic_scroll_list layout, including an app bar with a
 * collapsing toolbar, several lists, filter labels and dialog-style buttons. inflate builds the
 * tree from R.layout.basic_scroll_list and passes its root to bind. bind resolves each required id
 * one after another, wraps three included layouts (loading, lyEmptyMassage, toolbar) in their own
 * bindings, and constructs the object only when nothing is missing. All public fields are final
 * and set once, so a binding always reflects the tree it was built from. Inflating again creates a
 * separate tree and a separate binding.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import io.syveren.R;

public final class BasicScrollListBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. bind casts the view it receives to
   * ConstraintLayout, so the layout's root element must be of that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from the resource id app_bar, so a missing app bar is reported under that name and not
   * under appBar.
   */
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView appName;

  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final AppCompatButton btnOk;

  @NonNull
  public final CheckBox cbHeaderBtn;

  @NonNull
  public final CheckBox cbMagazineGrid;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView imageView16;

  @NonNull
  public final ImageView imageView23;

  @NonNull
  public final ImageView imageView36;

  @NonNull
  public final ImageView ivChannel;

  @NonNull
  public final ImageView ivEmpty;

  /**
   * Holds the binding of the included loading layout, not the included view. Its children are
   * reached through this object.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final LinearLayout lyChannel;

  @NonNull
  public final ConstraintLayout lyCircleBtnCreate;

  /**
   * Typed as CoordinatorLayout here, while BasicMultiListBinding types its lyConstraint as a
   * ConstraintLayout. Code shared between both bindings cannot treat this field as one type.
   */
  @NonNull
  public final CoordinatorLayout lyConstraint;

  @NonNull
  public final RecyclerView lyCoustomHeader;

  /**
   * Binding of the included empty-message layout, built by ViewEmptyMsgBinding.bind from the view
   * found under the lyEmptyMassage id.
   */
  @NonNull
  public final ViewEmptyMsgBinding lyEmptyMassage;

  @NonNull
  public final LinearLayout lyFloating;

  @NonNull
  public final ConstraintLayout lyRefMulti;

  @NonNull
  public final SwipeRefreshLayout lyRefresh;

  @NonNull
  public final LinearLayout lySample;

  @NonNull
  public final TextView name;

  @NonNull
  public final RecyclerView rvEmptyViewList;

  @NonNull
  public final RecyclerView rvFloating;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final RecyclerView rvMainSearch;

  @NonNull
  public final RecyclerView rvSearch;

  @NonNull
  public final Space space;

  /**
   * Binding of the included toolbar layout, the same type that BasicMultiListBinding exposes under
   * the same field name.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvMagazineFilterAll;

  @NonNull
  public final TextView tvMagazineFilterMy;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as plain View, so any view class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View view18;

  /**
   * Private, so the only way to obtain an instance is through bind, which supplies views it has
   * already checked for null.
   */
  private BasicScrollListBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull TextView appName, @NonNull AppCompatButton btnCancel,
      @NonNull AppCompatButton btnOk, @NonNull CheckBox cbHeaderBtn,
      @NonNull CheckBox cbMagazineGrid, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull TextView desc, @NonNull ImageView imageView16, @NonNull ImageView imageView23,
      @NonNull ImageView imageView36, @NonNull ImageView ivChannel, @NonNull ImageView ivEmpty,
      @NonNull LayoutLoadingBinding loading, @NonNull LinearLayout lyChannel,
      @NonNull ConstraintLayout lyCircleBtnCreate, @NonNull CoordinatorLayout lyConstraint,
      @NonNull RecyclerView lyCoustomHeader, @NonNull ViewEmptyMsgBinding lyEmptyMassage,
      @NonNull LinearLayout lyFloating, @NonNull ConstraintLayout lyRefMulti,
      @NonNull SwipeRefreshLayout lyRefresh, @NonNull LinearLayout lySample, @NonNull TextView name,
      @NonNull RecyclerView rvEmptyViewList, @NonNull RecyclerView rvFloating,
      @NonNull RecyclerView rvList, @NonNull RecyclerView rvMainSearch,
      @NonNull RecyclerView rvSearch, @NonNull Space space, @NonNull LayoutToolbarBinding toolbar,
      @NonNull TextView tvMagazineFilterAll, @NonNull TextView tvMagazineFilterMy,
      @NonNull TextView tvTitle, @NonNull View view18) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.appName = appName;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.cbHeaderBtn = cbHeaderBtn;
    this.cbMagazineGrid = cbMagazineGrid;
    this.collapsingToolbar = collapsingToolbar;
    this.desc = desc;
    this.imageView16 = imageView16;
    this.imageView23 = imageView23;
    this.imageView36 = imageView36;
    this.ivChannel = ivChannel;
    this.ivEmpty = ivEmpty;
    this.loading = loading;
    this.lyChannel = lyChannel;
    this.lyCircleBtnCreate = lyCircleBtnCreate;
    this.lyConstraint = lyConstraint;
    this.lyCoustomHeader = lyCoustomHeader;
    this.lyEmptyMassage = lyEmptyMassage;
    this.lyFloating = lyFloating;
    this.lyRefMulti = lyRefMulti;
    this.lyRefresh = lyRefresh;
    this.lySample = lySample;
    this.name = name;
    this.rvEmptyViewList = rvEmptyViewList;
    this.rvFloating = rvFloating;
    this.rvList = rvList;
    this.rvMainSearch = rvMainSearch;
    this.rvSearch = rvSearch;
    this.space = space;
    this.toolbar = toolbar;
    this.tvMagazineFilterAll = tvMagazineFilterAll;
    this.tvMagazineFilterMy = tvMagazineFilterMy;
    this.tvTitle = tvTitle;
    this.view18 = view18;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view bind was given. When inflate attached it, this is still the layout root,
    // not the parent.
    return rootView;
  }

  @NonNull
  public static BasicScrollListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent. The root gets no parent-derived layout params and is not attached
    // anywhere, so the caller adds getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BasicScrollListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, because attaching would make it return the parent instead
    // of the layout root. The parent only supplies layout params for the root.
    View root = inflater.inflate(R.layout.basic_scroll_list, parent, false);
    if (attachToParent) {
      // Attaching after inflation keeps root pointing at the layout's own top view, which bind
      // needs for its cast and lookups.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BasicScrollListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Lookups run in the order the fields are declared. For example, if both btnOk and tvTitle
      // were missing, the break at btnOk leaves id equal to R.id.btnOk, and tvTitle is never
      // checked.
      id = R.id.app_bar;
      // The variable's type drives the cast inside findChildViewById. A view with this id but not
      // an AppBarLayout throws ClassCastException here instead of reaching the missing-view error.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.appName;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      AppCompatButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOk;
      AppCompatButton btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.cbHeaderBtn;
      CheckBox cbHeaderBtn = ViewBindings.findChildViewById(rootView, id);
      if (cbHeaderBtn == null) {
        break missingId;
      }

      id = R.id.cbMagazineGrid;
      CheckBox cbMagazineGrid = ViewBindings.findChildViewById(rootView, id);
      if (cbMagazineGrid == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.imageView16;
      ImageView imageView16 = ViewBindings.findChildViewById(rootView, id);
      if (imageView16 == null) {
        break missingId;
      }

      id = R.id.imageView23;
      ImageView imageView23 = ViewBindings.findChildViewById(rootView, id);
      if (imageView23 == null) {
        break missingId;
      }

      id = R.id.imageView36;
      ImageView imageView36 = ViewBindings.findChildViewById(rootView, id);
      if (imageView36 == null) {
        break missingId;
      }

      id = R.id.ivChannel;
      ImageView ivChannel = ViewBindings.findChildViewById(rootView, id);
      if (ivChannel == null) {
        break missingId;
      }

      id = R.id.ivEmpty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.loading;
      // Included layouts are looked up as plain View, because only their own binding knows their
      // inner structure.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // Created before the later lookups. If any of them fails, this binding is discarded and
      // nothing built so far is returned.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyChannel;
      LinearLayout lyChannel = ViewBindings.findChildViewById(rootView, id);
      if (lyChannel == null) {
        break missingId;
      }

      id = R.id.lyCircleBtnCreate;
      ConstraintLayout lyCircleBtnCreate = ViewBindings.findChildViewById(rootView, id);
      if (lyCircleBtnCreate == null) {
        break missingId;
      }

      id = R.id.lyConstraint;
      // Requested as a CoordinatorLayout, so the element carrying lyConstraint in this layout must
      // be one, or the assignment throws ClassCastException.
      CoordinatorLayout lyConstraint = ViewBindings.findChildViewById(rootView, id);
      if (lyConstraint == null) {
        break missingId;
      }

      id = R.id.lyCoustomHeader;
      RecyclerView lyCoustomHeader = ViewBindings.findChildViewById(rootView, id);
      if (lyCoustomHeader == null) {
        break missingId;
      }

      id = R.id.lyEmptyMassage;
      View lyEmptyMassage = ViewBindings.findChildViewById(rootView, id);
      if (lyEmptyMassage == null) {
        break missingId;
      }
      // Binding the included view here means a problem inside the empty-message layout surfaces
      // from ViewEmptyMsgBinding.bind before the remaining ids are checked.
      ViewEmptyMsgBinding binding_lyEmptyMassage = ViewEmptyMsgBinding.bind(lyEmptyMassage);

      id = R.id.lyFloating;
      LinearLayout lyFloating = ViewBindings.findChildViewById(rootView, id);
      if (lyFloating == null) {
        break missingId;
      }

      id = R.id.lyRefMulti;
      ConstraintLayout lyRefMulti = ViewBindings.findChildViewById(rootView, id);
      if (lyRefMulti == null) {
        break missingId;
      }

      id = R.id.lyRefresh;
      SwipeRefreshLayout lyRefresh = ViewBindings.findChildViewById(rootView, id);
      if (lyRefresh == null) {
        break missingId;
      }

      id = R.id.lySample;
      LinearLayout lySample = ViewBindings.findChildViewById(rootView, id);
      if (lySample == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.rvEmptyViewList;
      RecyclerView rvEmptyViewList = ViewBindings.findChildViewById(rootView, id);
      if (rvEmptyViewList == null) {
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

      id = R.id.rvMainSearch;
      RecyclerView rvMainSearch = ViewBindings.findChildViewById(rootView, id);
      if (rvMainSearch == null) {
        break missingId;
      }

      id = R.id.rvSearch;
      RecyclerView rvSearch = ViewBindings.findChildViewById(rootView, id);
      if (rvSearch == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Like the loading and empty-message bindings, this one is built immediately and lost if
      // tvMagazineFilterAll or a later id is missing.
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.tvMagazineFilterAll;
      TextView tvMagazineFilterAll = ViewBindings.findChildViewById(rootView, id);
      if (tvMagazineFilterAll == null) {
        break missingId;
      }

      id = R.id.tvMagazineFilterMy;
      TextView tvMagazineFilterMy = ViewBindings.findChildViewById(rootView, id);
      if (tvMagazineFilterMy == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view18;
      // Last lookup, so a missing view18 is reported only when every earlier id was found.
      View view18 = ViewBindings.findChildViewById(rootView, id);
      if (view18 == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root cast is the one check left, and a root
      // that is not a ConstraintLayout fails here.
      return new BasicScrollListBinding((ConstraintLayout) rootView, appBar, appName, btnCancel,
          btnOk, cbHeaderBtn, cbMagazineGrid, collapsingToolbar, desc, imageView16, imageView23,
          imageView36, ivChannel, ivEmpty, binding_loading, lyChannel, lyCircleBtnCreate,
          lyConstraint, lyCoustomHeader, binding_lyEmptyMassage, lyFloating, lyRefMulti, lyRefresh,
          lySample, name, rvEmptyViewList, rvFloating, rvList, rvMainSearch, rvSearch, space,
          binding_toolbar, tvMagazineFilterAll, tvMagazineFilterMy, tvTitle, view18);
    }
    // Only the first missing id in lookup order is reported, as a full resource name such as
    // "io.syveren:id/rvSearch". Reordering the lookups changes which id appears when several are
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException carrying the resolved resource name. Callers catching that
    // type also catch layout mismatches.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
