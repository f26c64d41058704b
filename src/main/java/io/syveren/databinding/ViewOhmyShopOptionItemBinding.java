/*
 * Binds the view_ohmy_shop_option_item layout, exposing its tvName and tvPrice TextViews. inflate
 * inflates and forwards the root to bind, which finds tvName and then tvPrice, building the holder
 * only if both exist. A missing view produces a NullPointerException naming its ID, so the
 * holder's fields are never null.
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
 * Holds typed references to the views of view_ohmy_shop_option_item, rooted at a ConstraintLayout.
 */
public final class ViewOhmyShopOptionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;

  private ViewOhmyShopOptionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvName, @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOhmyShopOptionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is left unattached and without layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOhmyShopOptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_ohmy_shop_option_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOhmyShopOptionItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // tvName is searched first, so if both views are missing the message names tvName only.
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

      // The cast demands a ConstraintLayout root; any other type throws ClassCastException.
      return new ViewOhmyShopOptionItemBinding((ConstraintLayout) rootView, tvName, tvPrice);
    }
    // With tvName present but tvPrice absent, id = R.id.tvPrice, whose resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
