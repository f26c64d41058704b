/*
 * Gives typed access to the view_ohmy_user_change_create_card layout: a nested ConstraintLayout
 * lyCard and four TextViews. inflate inflates the layout and hands its root to bind; bind finds
 * lyCard, tvCardName, tvCardNumber, tvDelete and tvOwner in that order and builds the holder only
 * when all five exist. The first missing ID ends binding with a NullPointerException that names
 * it.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Holds typed references to the views of view_ohmy_user_change_create_card, rooted at a ConstraintLayout.
 */
public final class ViewOhmyUserChangeCreateCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up by ID under the root, unlike rootView, which is the root itself.
   */
  @NonNull
  public final ConstraintLayout lyCard;

  @NonNull
  public final TextView tvCardName;

  @NonNull
  public final TextView tvCardNumber;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvOwner;

  private ViewOhmyUserChangeCreateCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout lyCard, @NonNull TextView tvCardName,
      @NonNull TextView tvCardNumber, @NonNull TextView tvDelete, @NonNull TextView tvOwner) {
    this.rootView = rootView;
    this.lyCard = lyCard;
    this.tvCardName = tvCardName;
    this.tvCardNumber = tvCardNumber;
    this.tvDelete = tvDelete;
    this.tvOwner = tvOwner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOhmyUserChangeCreateCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOhmyUserChangeCreateCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_ohmy_user_change_create_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOhmyUserChangeCreateCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.lyCard;
      // The assignment casts the found view to ConstraintLayout, so a view with this ID of another
      // type throws ClassCastException.
      ConstraintLayout lyCard = ViewBindings.findChildViewById(rootView, id);
      if (lyCard == null) {
        break missingId;
      }

      id = R.id.tvCardName;
      TextView tvCardName = ViewBindings.findChildViewById(rootView, id);
      if (tvCardName == null) {
        break missingId;
      }

      id = R.id.tvCardNumber;
      TextView tvCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvCardNumber == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tvOwner;
      // tvOwner is checked last; if tvDelete were missing, the break would leave id =
      // R.id.tvDelete and tvOwner would never be searched.
      TextView tvOwner = ViewBindings.findChildViewById(rootView, id);
      if (tvOwner == null) {
        break missingId;
      }

      // All five references are non-null here, matching the constructor's @NonNull parameters.
      return new ViewOhmyUserChangeCreateCardBinding((ConstraintLayout) rootView, lyCard,
          tvCardName, tvCardNumber, tvDelete, tvOwner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the full resource name of the first missing ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
