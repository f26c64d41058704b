/*
 * Exposes the three TextViews of the view_dry_link_subscribe_info_item layout, tvProductDryCount,
 * tvProductPrice and tvProductTitle, as non-null fields. inflate builds the tree and defers to
 * bind, and bind fills the fields by ID lookup in that fixed order. Any missing ID stops binding
 * with a NullPointerException that carries the resource name, and no partial holder is returned.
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
 * Holds typed references to the views of view_dry_link_subscribe_info_item, rooted at a ConstraintLayout.
 */
public final class ViewDryLinkSubscribeInfoItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvProductDryCount;

  @NonNull
  public final TextView tvProductPrice;

  @NonNull
  public final TextView tvProductTitle;

  private ViewDryLinkSubscribeInfoItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvProductDryCount, @NonNull TextView tvProductPrice,
      @NonNull TextView tvProductTitle) {
    this.rootView = rootView;
    this.tvProductDryCount = tvProductDryCount;
    this.tvProductPrice = tvProductPrice;
    this.tvProductTitle = tvProductTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDryLinkSubscribeInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment; the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDryLinkSubscribeInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachment off so the result is the layout's root, as bind expects,
    // whatever attachToParent says.
    View root = inflater.inflate(R.layout.view_dry_link_subscribe_info_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDryLinkSubscribeInfoItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing the message names only the
      // earliest of them.
      id = R.id.tvProductDryCount;
      TextView tvProductDryCount = ViewBindings.findChildViewById(rootView, id);
      if (tvProductDryCount == null) {
        break missingId;
      }

      id = R.id.tvProductPrice;
      TextView tvProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvProductPrice == null) {
        break missingId;
      }

      id = R.id.tvProductTitle;
      TextView tvProductTitle = ViewBindings.findChildViewById(rootView, id);
      // If tvProductTitle is missing, the first two lookups pass, this one breaks with id =
      // R.id.tvProductTitle and the constructor below is skipped.
      if (tvProductTitle == null) {
        break missingId;
      }

      return new ViewDryLinkSubscribeInfoItemBinding((ConstraintLayout) rootView, tvProductDryCount,
          tvProductPrice, tvProductTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
