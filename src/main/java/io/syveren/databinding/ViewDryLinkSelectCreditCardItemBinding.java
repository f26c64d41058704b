/*
 * Binds the view_dry_link_select_credit_card_item layout, holding ivCheck, tvCardName,
 * tvCardNumber and the root itself again as lyConstraint. inflate inflates the layout and hands
 * the root to bind; bind casts the root first, then finds the three child IDs in order and
 * constructs the holder only when all are present. A missing child yields a NullPointerException
 * naming its ID.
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
 * Holds typed references to the views of view_dry_link_select_credit_card_item, rooted at a ConstraintLayout.
 */
public final class ViewDryLinkSelectCreditCardItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCheck;

  /**
   * Refers to the same ConstraintLayout object as rootView, so changes made through either field
   * affect the one root view.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final TextView tvCardName;

  @NonNull
  public final TextView tvCardNumber;

  private ViewDryLinkSelectCreditCardItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCheck, @NonNull ConstraintLayout lyConstraint,
      @NonNull TextView tvCardName, @NonNull TextView tvCardNumber) {
    this.rootView = rootView;
    this.ivCheck = ivCheck;
    this.lyConstraint = lyConstraint;
    this.tvCardName = tvCardName;
    this.tvCardNumber = tvCardNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDryLinkSelectCreditCardItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDryLinkSelectCreditCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_dry_link_select_credit_card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDryLinkSelectCreditCardItemBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
    // ClassCastException even if all three children exist.
    ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.ivCheck;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.tvCardName;
      // Reached only after ivCheck was found; id now names tvCardName for the error path if this
      // lookup fails.
      TextView tvCardName = ViewBindings.findChildViewById(rootView, id);
      if (tvCardName == null) {
        break missingId;
      }

      id = R.id.tvCardNumber;
      TextView tvCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvCardNumber == null) {
        break missingId;
      }

      // rootView is cast again here; it is the same object already held in lyConstraint.
      return new ViewDryLinkSelectCreditCardItemBinding((ConstraintLayout) rootView, ivCheck,
          lyConstraint, tvCardName, tvCardNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
