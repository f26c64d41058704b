/*
 * Binds view_app_item_store, exposing a button, an image and the root ConstraintLayout itself as
 * typed fields. bind casts the root first, then looks up the two children in order, and throws
 * naming the first missing one. The lyConstraint field and getRoot return the same object, since
 * both come from the root view.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Holds typed references to the views of view_app_item_store, rooted at a ConstraintLayout.
 */
public final class ViewAppItemStoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnApp;

  @NonNull
  public final ImageView imageView45;

  @NonNull
  public final ConstraintLayout lyConstraint;

  private ViewAppItemStoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnApp, @NonNull ImageView imageView45,
      @NonNull ConstraintLayout lyConstraint) {
    this.rootView = rootView;
    this.btnApp = btnApp;
    this.imageView45 = imageView45;
    this.lyConstraint = lyConstraint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAppItemStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAppItemStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_app_item_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAppItemStoreBinding bind(@NonNull View rootView) {
    // The root is taken by cast, not by ID lookup, because findChildViewById searches only below
    // the root. A root that is not a ConstraintLayout fails here with a ClassCastException before
    // any child is checked.
    ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.btnApp;
      AppCompatButton btnApp = ViewBindings.findChildViewById(rootView, id);
      if (btnApp == null) {
        break missingId;
      }

      id = R.id.imageView45;
      ImageView imageView45 = ViewBindings.findChildViewById(rootView, id);
      if (imageView45 == null) {
        break missingId;
      }

      // rootView is cast again for the constructor and is the same instance as lyConstraint.
      return new ViewAppItemStoreBinding((ConstraintLayout) rootView, btnApp, imageView45,
          lyConstraint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
