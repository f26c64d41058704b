/*
 * Holds typed references to the views of the view_oojoo_image_filter layout: two ImageViews, a
 * CheckBox and the LinearLayout root. Both inflate methods end in bind, and callers who already
 * have a root view can call bind directly. bind looks up each child by id and builds the immutable
 * holder, or throws a NullPointerException naming the first id it could not find.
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

public final class ViewOojooImageFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFilter;

  @NonNull
  public final ImageView ivRound;

  /**
   * Not a separate child: bind casts the root itself into this field, so this field and getRoot()
   * return the same LinearLayout.
   */
  @NonNull
  public final LinearLayout lyConstraint;

  @NonNull
  public final CheckBox radioButton;

  private ViewOojooImageFilterBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivFilter,
      @NonNull ImageView ivRound, @NonNull LinearLayout lyConstraint,
      @NonNull CheckBox radioButton) {
    this.rootView = rootView;
    this.ivFilter = ivFilter;
    this.ivRound = ivRound;
    this.lyConstraint = lyConstraint;
    this.radioButton = radioButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOojooImageFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOojooImageFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params apply to the root. Attaching is left to the
    // addView call below, so attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_oojoo_image_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOojooImageFilterBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id holding the id that failed.
    // Lookups run in field order, so if both ivFilter and radioButton are missing, only ivFilter
    // is reported.
    missingId: {
      id = R.id.ivFilter;
      ImageView ivFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivFilter == null) {
        break missingId;
      }

      id = R.id.ivRound;
      ImageView ivRound = ViewBindings.findChildViewById(rootView, id);
      if (ivRound == null) {
        break missingId;
      }

      LinearLayout lyConstraint = (LinearLayout) rootView;

      id = R.id.radioButton;
      CheckBox radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      return new ViewOojooImageFilterBinding((LinearLayout) rootView, ivFilter, ivRound,
          lyConstraint, radioButton);
    }
    // Turns the numeric id into its resource name so the message names the layout entry rather
    // than an int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
