/*
 * Wraps the bottom sheet filter dialog layout and exposes its root twice, once as rootView and
 * once as lyConstraint, along with a RecyclerView. The inflate overloads hand the inflated root to
 * bind, which needs only the list to be found. A missing list stops the build with a
 * NullPointerException naming its id.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Holds typed references to the views of dialog_bottom_sheet_filter, rooted at a ConstraintLayout.
 */
public final class DialogBottomSheetFilterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, because bind assigns the root view itself to this field.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final RecyclerView rvList;

  private DialogBottomSheetFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout lyConstraint, @NonNull RecyclerView rvList) {
    this.rootView = rootView;
    this.lyConstraint = lyConstraint;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomSheetFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomSheetFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens below, so bind always receives
    // this layout's root.
    View root = inflater.inflate(R.layout.dialog_bottom_sheet_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomSheetFilterBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
    // ClassCastException before a missing rvList could be reported.
    ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      return new DialogBottomSheetFilterBinding((ConstraintLayout) rootView, lyConstraint, rvList);
    }
    // id still holds R.id.rvList here, since that is the only lookup that can break out of the
    // block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
