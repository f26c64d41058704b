/*
 * Binds the view_row_fragment layout, whose FrameLayout root is itself fragmentContainer, so bind
 * needs no child lookups. inflate creates the root and calls bind, which only checks for null and
 * casts.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.syveren.R;

public final class ViewRowFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Alias of rootView: bind passes the same cast root for both.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  private ViewRowFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_row_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowFragmentBinding bind(@NonNull View rootView) {
    // With no child to look up, this check and the cast below are the only failure paths. A null
    // root throws a NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a FrameLayout.
    FrameLayout fragmentContainer = (FrameLayout) rootView;

    return new ViewRowFragmentBinding((FrameLayout) rootView, fragmentContainer);
  }
}
