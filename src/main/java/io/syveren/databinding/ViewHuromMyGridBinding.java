/*
 * Holds the image, status text and ConstraintLayout root of one grid item layout. Inflating goes
 * through the two inflate overloads into bind, which finds the image and then the status text and
 * assigns the root itself to lyConstraint. bind throws naming whichever id is missing first, so if
 * both children are absent only the image's id is reported.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewHuromMyGridBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMyGrid;

  /**
   * Alias of rootView, filled from the cast root in bind.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final TextView tvMyStatus;

  private ViewHuromMyGridBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivMyGrid,
      @NonNull ConstraintLayout lyConstraint, @NonNull TextView tvMyStatus) {
    this.rootView = rootView;
    this.ivMyGrid = ivMyGrid;
    this.lyConstraint = lyConstraint;
    this.tvMyStatus = tvMyStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHuromMyGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHuromMyGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here keeps the inflater from attaching; the manual addView below does it instead, so a
    // null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.view_hurom_my_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHuromMyGridBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ivMyGrid;
      ImageView ivMyGrid = ViewBindings.findChildViewById(rootView, id);
      if (ivMyGrid == null) {
        break missingId;
      }

      // This cast sits between the two lookups and runs before tvMyStatus is checked, so a wrong
      // root type surfaces as ClassCastException even if tvMyStatus is also missing.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.tvMyStatus;
      TextView tvMyStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvMyStatus == null) {
        break missingId;
      }

      return new ViewHuromMyGridBinding((ConstraintLayout) rootView, ivMyGrid, lyConstraint,
          tvMyStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
