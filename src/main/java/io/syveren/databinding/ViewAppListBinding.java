/*
 * Holds typed references to the button, image and status text of view_app_list. inflate builds the
 * tree and hands it to bind. bind fetches the three children in a fixed order and stops at the
 * first one missing, reporting it by name through a NullPointerException rather than returning a
 * partial binding.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Holds typed references to the views of view_app_list, rooted at a ConstraintLayout.
 */
public final class ViewAppListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnApp;

  @NonNull
  public final ImageView imageView15;

  @NonNull
  public final TextView tvStatus;

  private ViewAppListBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btnApp,
      @NonNull ImageView imageView15, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.btnApp = btnApp;
    this.imageView15 = imageView15;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAppListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAppListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below rather than by the inflater, so the root gets the
    // parent's layout parameters but stays detached. When attachToParent is true, a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.view_app_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAppListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run btnApp, then imageView15, then tvStatus. If several are absent, only the
    // earliest is reported, because the block is left on the first null.
    missingId: {
      id = R.id.btnApp;
      AppCompatButton btnApp = ViewBindings.findChildViewById(rootView, id);
      if (btnApp == null) {
        break missingId;
      }

      id = R.id.imageView15;
      ImageView imageView15 = ViewBindings.findChildViewById(rootView, id);
      if (imageView15 == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      return new ViewAppListBinding((ConstraintLayout) rootView, btnApp, imageView15, tvStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
