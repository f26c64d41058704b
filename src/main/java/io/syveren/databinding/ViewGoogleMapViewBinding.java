/*
 * Builds a typed holder for one inflated layout whose root is a ConstraintLayout, so callers reach
 * its container, text row, fragment host and label without their own lookups. Both inflate
 * overloads inflate the layout resource, optionally attach it, and hand the root to bind. bind can
 * also be called directly on a view inflated elsewhere. It checks each required child in a fixed
 * order and either returns a binding whose final fields are all set, or throws naming the first id
 * it could not find.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewGoogleMapViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  /**
   * Holds the same view object as rootView and getRoot, since bind reuses the cast root rather
   * than looking it up by id.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final LinearLayout lyText;

  @NonNull
  public final FragmentContainerView map;

  @NonNull
  public final TextView tvText;

  private ViewGoogleMapViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout container, @NonNull ConstraintLayout lyConstraint,
      @NonNull LinearLayout lyText, @NonNull FragmentContainerView map,
      @NonNull TextView tvText) {
    this.rootView = rootView;
    this.container = container;
    this.lyConstraint = lyConstraint;
    this.lyText = lyText;
    this.map = map;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGoogleMapViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGoogleMapViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent forced to false, so the parent only supplies layout params.
    // Attaching is done by hand below, which means passing true with a null parent fails at
    // parent.addView with a NullPointerException.
    View root = inflater.inflate(R.layout.view_google_map_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGoogleMapViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Reuses the root itself for this field; the cast throws ClassCastException if the given
      // view is not a ConstraintLayout.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.lyText;
      LinearLayout lyText = ViewBindings.findChildViewById(rootView, id);
      if (lyText == null) {
        break missingId;
      }

      id = R.id.map;
      FragmentContainerView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      return new ViewGoogleMapViewBinding((ConstraintLayout) rootView, container, lyConstraint,
          lyText, map, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
