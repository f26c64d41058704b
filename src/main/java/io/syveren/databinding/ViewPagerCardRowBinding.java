/*
 * Wraps the view_pager_card_row layout, whose ConstraintLayout root holds a background ImageView
 * and a RecyclerView. inflate creates the views and passes them to bind. bind resolves the two
 * children by id and fails fast if either is absent, so every field of a returned instance is set.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewPagerCardRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBackground;

  /**
   * Same object as rootView, because bind casts the root into it instead of looking up a child.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final RecyclerView rvCard;

  private ViewPagerCardRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBackground, @NonNull ConstraintLayout lyConstraint,
      @NonNull RecyclerView rvCard) {
    this.rootView = rootView;
    this.ivBackground = ivBackground;
    this.lyConstraint = lyConstraint;
    this.rvCard = rvCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPagerCardRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no LayoutParams from the layout's own layout_
    // attributes until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPagerCardRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. The root is added by hand afterwards, so
    // bind always sees the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.view_pager_card_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPagerCardRowBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single exit: any missing child breaks out to the throw below
    // with id still set to that child's id.
    missingId: {
      id = R.id.ivBackground;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view handed to bind is not a ConstraintLayout.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.rvCard;
      RecyclerView rvCard = ViewBindings.findChildViewById(rootView, id);
      if (rvCard == null) {
        break missingId;
      }

      return new ViewPagerCardRowBinding((ConstraintLayout) rootView, ivBackground, lyConstraint,
          rvCard);
    }
    // The message reports the resource name, for example the rvCard entry when only the
    // RecyclerView is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
