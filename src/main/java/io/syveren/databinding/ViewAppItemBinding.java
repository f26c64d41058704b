/*
 * Gives typed access to the two AppCompatButtons of view_app_item under its ConstraintLayout root.
 * inflate creates the view tree and delegates to bind, which finds each button by ID beneath the
 * root and passes them to the private constructor, so instances come only from bind.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Holds typed references to the views of view_app_item, rooted at a ConstraintLayout.
 */
public final class ViewAppItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnApp;

  @NonNull
  public final AppCompatButton button5;

  private ViewAppItemBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btnApp,
      @NonNull AppCompatButton button5) {
    this.rootView = rootView;
    this.btnApp = btnApp;
    this.button5 = button5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAppItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the layout_ attributes on the root are not turned into layout
    // parameters. Use the three-argument overload when the view will live in a known container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAppItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_app_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAppItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnApp;
      AppCompatButton btnApp = ViewBindings.findChildViewById(rootView, id);
      if (btnApp == null) {
        break missingId;
      }

      id = R.id.button5;
      AppCompatButton button5 = ViewBindings.findChildViewById(rootView, id);
      if (button5 == null) {
        break missingId;
      }

      return new ViewAppItemBinding((ConstraintLayout) rootView, btnApp, button5);
    }
    // This is reached only through a break, so id is the first missing ID. getResourceName turns
    // it into a readable name, for example one ending in id/button5 when that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
