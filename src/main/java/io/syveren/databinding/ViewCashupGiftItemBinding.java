/*
 * Binds view_cashup_gift_item to typed fields for an image, three text views and the root
 * ConstraintLayout itself. bind looks up the image first, casts the root into lyConstraint, then
 * looks up the three text views. It either constructs the binding or throws naming the first
 * missing ID. lyConstraint and getRoot return the same object.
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

/**
 * Holds typed references to the views of view_cashup_gift_item, rooted at a ConstraintLayout.
 */
public final class ViewCashupGiftItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivGoods;

  /**
   * The same instance as the root view. bind fills it by cast because findChildViewById does not
   * match the root.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final TextView tvBrand;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;

  private ViewCashupGiftItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivGoods,
      @NonNull ConstraintLayout lyConstraint, @NonNull TextView tvBrand, @NonNull TextView tvName,
      @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.ivGoods = ivGoods;
    this.lyConstraint = lyConstraint;
    this.tvBrand = tvBrand;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCashupGiftItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCashupGiftItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_cashup_gift_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCashupGiftItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivGoods;
      ImageView ivGoods = ViewBindings.findChildViewById(rootView, id);
      if (ivGoods == null) {
        break missingId;
      }

      // The cast comes after the ivGoods check, so a missing ivGoods is reported before a wrong
      // root type. If ivGoods exists but the root is not a ConstraintLayout, a ClassCastException
      // is thrown here before the text views are checked.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      // tvBrand, tvName and tvPrice are checked in that order. With tvBrand present and tvName
      // absent, id is R.id.tvName at the break and the message names it.
      id = R.id.tvBrand;
      TextView tvBrand = ViewBindings.findChildViewById(rootView, id);
      if (tvBrand == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      return new ViewCashupGiftItemBinding((ConstraintLayout) rootView, ivGoods, lyConstraint,
          tvBrand, tvName, tvPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
