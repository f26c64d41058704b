/*
 * Holds the views of the view_radio_address layout: a RadioButton and three TextViews for title,
 * address and a second address line, under a ConstraintLayout root. inflate builds the views, then
 * bind looks up the four children by id in a fixed order. bind returns a holder only when all four
 * resolve, and otherwise throws with the name of the first missing id.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRadioAddressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioButton rbItem;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvLoadAddress;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ViewRadioAddressBinding(@NonNull ConstraintLayout rootView, @NonNull RadioButton rbItem,
      @NonNull TextView tvAddress, @NonNull TextView tvLoadAddress, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rbItem = rbItem;
    this.tvAddress = tvAddress;
    this.tvLoadAddress = tvLoadAddress;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRadioAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so nothing is attached and the caller places getRoot()
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRadioAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand afterwards, so true with a null parent fails at the
    // addView call.
    View root = inflater.inflate(R.layout.view_radio_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRadioAddressBinding bind(@NonNull View rootView) {
    int id;
    // The order is rbItem, tvAddress, tvLoadAddress, tvTitle. If tvAddress and tvTitle were both
    // missing, tvAddress would be reported, because the break happens at the first null.
    missingId: {
      id = R.id.rbItem;
      // The unchecked result is assigned to RadioButton, so a view with this id but of another
      // type throws ClassCastException here.
      RadioButton rbItem = ViewBindings.findChildViewById(rootView, id);
      if (rbItem == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvLoadAddress;
      TextView tvLoadAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadAddress == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ViewRadioAddressBinding((ConstraintLayout) rootView, rbItem, tvAddress,
          tvLoadAddress, tvTitle);
    }
    // Uses the id left by the failed lookup to build a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
