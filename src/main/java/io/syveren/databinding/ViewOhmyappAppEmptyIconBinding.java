/*
 * Binds the view_ohmyapp_app_empty_icon layout, exposing its ivIcon ImageView and tvName TextView.
 * The inflate overloads inflate the layout and pass the root to bind, which finds ivIcon and then
 * tvName and constructs the holder only when both are present; otherwise a NullPointerException
 * names the first missing ID.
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
 * Holds typed references to the views of view_ohmyapp_app_empty_icon, rooted at a ConstraintLayout.
 */
public final class ViewOhmyappAppEmptyIconBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvName;

  private ViewOhmyappAppEmptyIconBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivIcon, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOhmyappAppEmptyIconBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout parameters; the caller places
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOhmyappAppEmptyIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_ohmyapp_app_empty_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOhmyappAppEmptyIconBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // ivIcon is tried first, so a layout lacking both views reports ivIcon.
      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        // With ivIcon found but tvName absent, binding breaks here with id = R.id.tvName, skipping
        // the constructor.
        break missingId;
      }

      return new ViewOhmyappAppEmptyIconBinding((ConstraintLayout) rootView, ivIcon, tvName);
    }
    // getResourceName converts the int ID to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
