/*
 * Builds a holder for the view_dry_link_income_soon_item layout with its four TextViews tvDate,
 * tvName, tvPrice and tvTime. inflate creates the tree and optionally attaches it, then bind
 * resolves the four IDs one by one and constructs the binding only when every lookup succeeds. A
 * missing view stops the search at once and produces a NullPointerException carrying that view's
 * resource name.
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
 * Holds typed references to the views of view_dry_link_income_soon_item, rooted at a ConstraintLayout.
 */
public final class ViewDryLinkIncomeSoonItemBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, typed as ConstraintLayout so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTime;

  private ViewDryLinkIncomeSoonItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvDate, @NonNull TextView tvName, @NonNull TextView tvPrice,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.tvDate = tvDate;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDryLinkIncomeSoonItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDryLinkIncomeSoonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_dry_link_income_soon_item, parent, false);
    if (attachToParent) {
      // addView appends the already inflated root as the parent's last child.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDryLinkIncomeSoonItemBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets every failed lookup leave by one break to the shared error path
    // below, instead of repeating the throw four times.
    missingId: {
      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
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

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        // Passing this check means all four lookups succeeded; a missing tvPrice, for instance,
        // would have broken out with id = R.id.tvPrice before tvTime was searched.
        break missingId;
      }

      return new ViewDryLinkIncomeSoonItemBinding((ConstraintLayout) rootView, tvDate, tvName,
          tvPrice, tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
