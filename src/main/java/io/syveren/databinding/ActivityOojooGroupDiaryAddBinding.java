/*
 * Binds the activity_oojoo_group_diary_add layout to typed, final fields. inflate builds the tree
 * from the layout resource and passes its root to bind. bind looks up each required id in order,
 * wraps the loading and toolbar includes in their own bindings, and constructs the object only
 * when every view is found. The first missing id ends bind with a NullPointerException that names
 * it.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Every field is final and non-null once constructed, because instances come only from bind after
 * all lookups succeed.
 */
public final class ActivityOojooGroupDiaryAddBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final AppCompatButton btnOk;

  /**
   * Nested binding for the included loading layout, built from the found view before the remaining
   * lookups run.
   */
  @NonNull
  public final LayoutLoadingWhiteBinding loading;

  @NonNull
  public final NestedScrollView lyScrollView;

  @NonNull
  public final RecyclerView rvList;

  /**
   * Even the Space and the two numbered text views are required ids; if the layout lacks any of
   * them, bind fails.
   */
  @NonNull
  public final Space space2;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView73;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  private ActivityOojooGroupDiaryAddBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnCancel, @NonNull AppCompatButton btnOk,
      @NonNull LayoutLoadingWhiteBinding loading, @NonNull NestedScrollView lyScrollView,
      @NonNull RecyclerView rvList, @NonNull Space space2, @NonNull TextView textView10,
      @NonNull TextView textView73, @NonNull LayoutToolbarBinding toolbar) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.loading = loading;
    this.lyScrollView = lyScrollView;
    this.rvList = rvList;
    this.space2 = space2;
    this.textView10 = textView10;
    this.textView73 = textView73;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOojooGroupDiaryAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOojooGroupDiaryAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout's root, not the parent. The
    // parent only contributes layout params, and addView below does the attaching when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_oojoo_group_diary_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOojooGroupDiaryAddBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out of the block to the error below, with its id in "id".
    int id;
    // Lookups run in the written order, so btnCancel is reported first when several views are
    // missing. Each break leaves id at the view just searched for.
    missingId: {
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

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutLoadingWhiteBinding binding_loading = LayoutLoadingWhiteBinding.bind(loading);

      id = R.id.lyScrollView;
      NestedScrollView lyScrollView = ViewBindings.findChildViewById(rootView, id);
      if (lyScrollView == null) {
        break missingId;
      }

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.space2;
      Space space2 = ViewBindings.findChildViewById(rootView, id);
      if (space2 == null) {
        break missingId;
      }

      id = R.id.textView10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.textView73;
      TextView textView73 = ViewBindings.findChildViewById(rootView, id);
      if (textView73 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // As with loading, this nested bind happens before the constructor call. Toolbar is the last
      // lookup here, so reaching the return means every id was found.
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      // The cast requires rootView to be a ConstraintLayout; a ViewGroup root of another class
      // passes every lookup and then fails here with ClassCastException.
      return new ActivityOojooGroupDiaryAddBinding((ConstraintLayout) rootView, btnCancel, btnOk,
          binding_loading, lyScrollView, rvList, space2, textView10, textView73, binding_toolbar);
    }
    // Only reached through a break, with id holding the first view not found, giving a message
    // ending in e.g. "io.syveren:id/btnOk".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
