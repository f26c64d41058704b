/*
 * Binds an image filter item whose root is a LinearLayout, exposing the filter image and the
 * CheckBox stored in radioButton. bind looks up ivFilter, reuses the root as lyConstraint, then
 * looks up radioButton, and throws naming the first id it cannot find. Both inflate overloads only
 * inflate the layout, optionally attach it, and then call bind.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewImageFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFilter;

  /**
   * Same object as rootView, taken from the cast root in bind rather than by id lookup.
   */
  @NonNull
  public final LinearLayout lyConstraint;

  @NonNull
  public final CheckBox radioButton;

  private ViewImageFilterBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivFilter,
      @NonNull LinearLayout lyConstraint, @NonNull CheckBox radioButton) {
    this.rootView = rootView;
    this.ivFilter = ivFilter;
    this.lyConstraint = lyConstraint;
    this.radioButton = radioButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewImageFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewImageFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is left to the addView below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_image_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewImageFilterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ivFilter;
      ImageView ivFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivFilter == null) {
        break missingId;
      }

      LinearLayout lyConstraint = (LinearLayout) rootView;

      id = R.id.radioButton;
      CheckBox radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      return new ViewImageFilterBinding((LinearLayout) rootView, ivFilter, lyConstraint,
          radioButton);
    }
    // getResourceName maps the numeric id kept from the failed lookup to a readable name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
