/*
 * Ties the views of the basic_scroll_list_category layout to typed, non-null fields, so callers
 * can reach each view without doing their own id lookups. Callers either call inflate, which
 * builds the layout and hands its root to bind, or call bind directly on a root they already hold.
 * bind looks up every required id under that root in a fixed order and wraps three included
 * sections in their own binding objects. Only then does it call the private constructor, so an
 * instance exists only when every view was found. A missing view ends binding with a
 * NullPointerException that names the first absent id.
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

/**
 * Every field is final and is set once in the constructor, so an instance stays tied to the one
 * view tree it was bound against; the thirty-five public fields are the checked views and nested
 * bindings.
 */
public final class BasicScrollListCategoryBinding implements ViewBinding {
  /**
   * This is the root handed to bind, cast to ConstraintLayout, and getRoot returns it; it is the
   * view to place in an activity or a parent container.
   */
  @NonNull
  private final ConstraintLayout rootView;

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
   * This holds a nested binding rather than a View: bind finds the include's root as a plain View
   * and passes it to LayoutLoadingBinding.bind, so callers reach that section's children through
   * this object.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final LinearLayout lyChannel;

  @NonNull
  public final ConstraintLayout lyCircleBtnCreate;

  /**
   * This is a CoordinatorLayout found below the root, and it is a separate object from rootView.
   */
  @NonNull
  public final CoordinatorLayout lyConstraint;

  @NonNull
  public final RecyclerView lyCoustomHeader;

  /**
   * It follows the same pattern as loading: the found View is wrapped through
   * ViewEmptyMsgBinding.bind.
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
   * It follows the same pattern: this is a LayoutToolbarBinding built from the child with id
   * toolbar, not a View itself.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvMagazineFilterAll;

  @NonNull
  public final TextView tvMagazineFilterMy;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View view18;

  /**
   * The constructor is private, so the only way to get an instance is through bind, which has
   * already checked every argument for null; the constructor itself only stores the references.
   */
  private BasicScrollListCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull TextView appName, @NonNull AppCompatButton btnCancel,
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
    return rootView;
  }

  /**
   * This form inflates with no parent, so the layout's root gets no parent-derived LayoutParams
   * and is attached nowhere.
   */
  @NonNull
  public static BasicScrollListCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * It inflates, optionally attaches, then binds. When attachToParent is true, parent must be
   * non-null, because parent.addView is called on it.
   */
  @NonNull
  public static BasicScrollListCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build LayoutParams that suit that
    // parent, while the attach decision is left to the next step.
    View root = inflater.inflate(R.layout.basic_scroll_list_category, parent, false);
    // Attaching happens before bind, but bind searches only under root, so adding root to the
    // parent does not change which views it finds.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * bind works on any root already inflated from this layout. The root must be a ConstraintLayout,
   * or the cast in the return throws ClassCastException. Lookups run in the order written, so if
   * both rvList and tvTitle were absent, the exception would name only rvList, the earlier one.
   */
  @NonNull
  public static BasicScrollListCategoryBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labeled block lets each failed lookup jump straight to the error code below, with id
    // still holding the id that failed; reaching the return inside the block means no lookup
    // failed.
    missingId: {
      id = R.id.app_bar;
      // ViewBindings.findChildViewById searches the descendants of rootView and returns null when
      // nothing matches, so a view outside this tree, or the root itself, is never found.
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
      // This is found as a plain View because only its wrapper binding is kept. The null check
      // runs before the nested bind, so a missing include is reported with this layout's id.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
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
      View view18 = ViewBindings.findChildViewById(rootView, id);
      if (view18 == null) {
        break missingId;
      }

      // This line is reached only when every lookup succeeded, and the three include bindings are
      // passed in place of their raw views.
      return new BasicScrollListCategoryBinding((ConstraintLayout) rootView, appBar, appName,
          btnCancel, btnOk, cbHeaderBtn, cbMagazineGrid, collapsingToolbar, desc, imageView16,
          imageView23, imageView36, ivChannel, ivEmpty, binding_loading, lyChannel,
          lyCircleBtnCreate, lyConstraint, lyCoustomHeader, binding_lyEmptyMassage, lyFloating,
          lyRefMulti, lyRefresh, lySample, name, rvEmptyViewList, rvFloating, rvList, rvMainSearch,
          rvSearch, space, binding_toolbar, tvMagazineFilterAll, tvMagazineFilterMy, tvTitle,
          view18);
    }
    // getResourceName returns the full "package:type/entry" form, e.g. "io.syveren:id/rvList"
    // when rvList is the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    // An exception is thrown instead of returning null, so callers never receive a partly bound
    // object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
