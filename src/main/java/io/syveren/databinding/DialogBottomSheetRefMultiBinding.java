/*
 * Wraps the multi-select ref bottom sheet layout: cancel and OK buttons, an included loading
 * layout and a RecyclerView under a ConstraintLayout root. The inflate overloads pass the inflated
 * root to bind. bind checks the four children in the order btnCancel, btnOk, loading, rvList and
 * wraps the include in its own binding. The root is also exposed as lyConstraint, and a missing
 * child stops the build with a NullPointerException naming the first absent id.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Holds typed references to the views of dialog_bottom_sheet_ref_multi, rooted at a ConstraintLayout.
 */
public final class DialogBottomSheetRefMultiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final AppCompatButton btnOk;

  @NonNull
  public final LayoutLoadingBinding loading;

  /**
   * Refers to the same view as rootView, because bind casts the root and stores it in both fields.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final RecyclerView rvList;

  private DialogBottomSheetRefMultiBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnCancel, @NonNull AppCompatButton btnOk,
      @NonNull LayoutLoadingBinding loading, @NonNull ConstraintLayout lyConstraint,
      @NonNull RecyclerView rvList) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.loading = loading;
    this.lyConstraint = lyConstraint;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomSheetRefMultiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomSheetRefMultiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build fitting layout params. attachToRoot false keeps
    // the returned view as this layout's root for bind.
    View root = inflater.inflate(R.layout.dialog_bottom_sheet_ref_multi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomSheetRefMultiBinding bind(@NonNull View rootView) {
    // The cast runs first, so a root that is not a ConstraintLayout throws ClassCastException
    // before any lookup.
    ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

    int id;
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
      // The include is found first as a plain View and then wrapped, so its absence is reported
      // under the loading id.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      return new DialogBottomSheetRefMultiBinding((ConstraintLayout) rootView, btnCancel, btnOk,
          binding_loading, lyConstraint, rvList);
    }
    // If btnOk and rvList are both absent, the block breaks at btnOk and the message names only
    // that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
