/*
 * Binds the view_row_button layout, a LinearLayout root holding one AppCompatButton. With a single
 * required child, bind checks it directly and throws at once instead of using a labeled block.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRowButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton button;

  @NonNull
  public final LinearLayout lyConstraint;

  private ViewRowButtonBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton button,
      @NonNull LinearLayout lyConstraint) {
    this.rootView = rootView;
    this.button = button;
    this.lyConstraint = lyConstraint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_row_button, parent, false);
    if (attachToParent) {
      // Attaching needs parent; true with a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowButtonBinding bind(@NonNull View rootView) {
    // Searches below the root for R.id.button; a null result means the layout lacks that id.
    AppCompatButton button = ViewBindings.findChildViewById(rootView, R.id.button);
    if (button == null) {
      String missingId = rootView.getResources().getResourceName(R.id.button);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // lyConstraint is the root cast to LinearLayout, so it and getRoot() are the same object; a
    // root of any other class throws ClassCastException.
    LinearLayout lyConstraint = (LinearLayout) rootView;

    return new ViewRowButtonBinding((LinearLayout) rootView, button, lyConstraint);
  }
}
