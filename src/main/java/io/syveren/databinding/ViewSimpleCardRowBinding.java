/*
 * Binds the view_simple_card_row layout, a ConstraintLayout root holding a background image, a
 * LinearLayout and two RecyclerViews. inflate builds the tree detached, optionally adds it to
 * parent, and hands the root to bind. bind resolves the four children in a fixed order and stops
 * at the first missing one. lyConstraint is the root itself, so it and rootView are one object.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewSimpleCardRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final LinearLayout lyFloating;

  @NonNull
  public final RecyclerView rvCard;

  @NonNull
  public final RecyclerView rvFloating;

  private ViewSimpleCardRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBackground, @NonNull ConstraintLayout lyConstraint,
      @NonNull LinearLayout lyFloating, @NonNull RecyclerView rvCard,
      @NonNull RecyclerView rvFloating) {
    this.rootView = rootView;
    this.ivBackground = ivBackground;
    this.lyConstraint = lyConstraint;
    this.lyFloating = lyFloating;
    this.rvCard = rvCard;
    this.rvFloating = rvFloating;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSimpleCardRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSimpleCardRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent only provides layout params; adding the view is the next
    // step's job.
    View root = inflater.inflate(R.layout.view_simple_card_row, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSimpleCardRowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // id tracks the current lookup, so the first absent child is the one reported; e.g. with
    // ivBackground and lyFloating present but rvCard absent, id is R.id.rvCard and rvFloating is
    // skipped.
    missingId: {
      id = R.id.ivBackground;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      // The root is cast between lookups; if it is not a ConstraintLayout, ClassCastException is
      // thrown here once ivBackground has been found.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.lyFloating;
      LinearLayout lyFloating = ViewBindings.findChildViewById(rootView, id);
      if (lyFloating == null) {
        break missingId;
      }

      id = R.id.rvCard;
      RecyclerView rvCard = ViewBindings.findChildViewById(rootView, id);
      if (rvCard == null) {
        break missingId;
      }

      id = R.id.rvFloating;
      // rvCard and rvFloating are separate ids bound to separate fields; both must be present for
      // construction to proceed.
      RecyclerView rvFloating = ViewBindings.findChildViewById(rootView, id);
      if (rvFloating == null) {
        break missingId;
      }

      // Construction only happens after all four child lookups returned non-null views.
      return new ViewSimpleCardRowBinding((ConstraintLayout) rootView, ivBackground, lyConstraint,
          lyFloating, rvCard, rvFloating);
    }
    // Turns the failing id into its resource name so the message identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
