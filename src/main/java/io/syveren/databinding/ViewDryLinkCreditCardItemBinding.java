/*
 * Exposes the three TextViews of the view_dry_link_credit_card_item layout as non-null fields on
 * one holder. Inflation goes through inflate, which always ends in bind; bind looks up tvCardName,
 * tvCardNumber and tvDeleteCard in that order and builds the holder only once all three are found.
 * Otherwise it throws a NullPointerException that names the first missing ID.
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
 * Holds typed references to the views of view_dry_link_credit_card_item, rooted at a ConstraintLayout.
 */
public final class ViewDryLinkCreditCardItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvCardName;

  @NonNull
  public final TextView tvCardNumber;

  @NonNull
  public final TextView tvDeleteCard;

  private ViewDryLinkCreditCardItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvCardName, @NonNull TextView tvCardNumber,
      @NonNull TextView tvDeleteCard) {
    this.rootView = rootView;
    this.tvCardName = tvCardName;
    this.tvCardNumber = tvCardNumber;
    this.tvDeleteCard = tvDeleteCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDryLinkCreditCardItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater creates no layout parameters for the root, and the view
    // stays unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDryLinkCreditCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_dry_link_credit_card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDryLinkCreditCardItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that after a break it still names the view that was not
      // found.
      id = R.id.tvCardName;
      TextView tvCardName = ViewBindings.findChildViewById(rootView, id);
      if (tvCardName == null) {
        break missingId;
      }

      id = R.id.tvCardNumber;
      TextView tvCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvCardNumber == null) {
        // If tvCardNumber is absent, the break leaves id = R.id.tvCardNumber, tvDeleteCard is
        // never searched, and the message names tvCardNumber.
        break missingId;
      }

      id = R.id.tvDeleteCard;
      TextView tvDeleteCard = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteCard == null) {
        break missingId;
      }

      // The cast fails with ClassCastException when the layout's root is not a ConstraintLayout.
      return new ViewDryLinkCreditCardItemBinding((ConstraintLayout) rootView, tvCardName,
          tvCardNumber, tvDeleteCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
