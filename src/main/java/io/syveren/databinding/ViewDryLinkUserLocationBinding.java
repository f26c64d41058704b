/*
 * Collects an ImageView and three TextViews from the view_dry_link_user_location layout into one
 * holder. The inflate overloads inflate the layout and call bind on the root; bind searches for
 * ivProfile, tvDistance, tvName and tvSpace in turn and builds the binding once all four are
 * found. When one is missing it throws a NullPointerException naming that ID, and later IDs are
 * not searched.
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
 * Holds typed references to the views of view_dry_link_user_location, rooted at a ConstraintLayout.
 */
public final class ViewDryLinkUserLocationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivProfile;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSpace;

  /**
   * Private, so instances come only from bind, which checks each reference for null first.
   */
  private ViewDryLinkUserLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivProfile, @NonNull TextView tvDistance, @NonNull TextView tvName,
      @NonNull TextView tvSpace) {
    this.rootView = rootView;
    this.ivProfile = ivProfile;
    this.tvDistance = tvDistance;
    this.tvName = tvName;
    this.tvSpace = tvSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDryLinkUserLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDryLinkUserLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_dry_link_user_location, parent, false);
    if (attachToParent) {
      // When requested, the root is attached with addView after inflation rather than by the
      // inflater itself.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDryLinkUserLocationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivProfile;
      // If the view with this ID is not an ImageView, the generic lookup's assignment throws
      // ClassCastException instead of breaking out.
      ImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivProfile == null) {
        break missingId;
      }

      id = R.id.tvDistance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvSpace;
      TextView tvSpace = ViewBindings.findChildViewById(rootView, id);
      if (tvSpace == null) {
        // A layout with no tvSpace passes the first three checks and breaks here with id =
        // R.id.tvSpace.
        break missingId;
      }

      return new ViewDryLinkUserLocationBinding((ConstraintLayout) rootView, ivProfile, tvDistance,
          tvName, tvSpace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
