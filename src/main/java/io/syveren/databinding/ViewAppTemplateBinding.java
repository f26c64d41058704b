/*
 * Binds view_app_template, an image and a text view under a ConstraintLayout root, to typed final
 * fields. Both inflate paths end in bind, which checks the children in order and either builds the
 * binding or throws with the name of the missing ID.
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
 * Holds typed references to the views of view_app_template, rooted at a ConstraintLayout.
 */
public final class ViewAppTemplateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView15;

  @NonNull
  public final TextView textView32;

  private ViewAppTemplateBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView15,
      @NonNull TextView textView32) {
    this.rootView = rootView;
    this.imageView15 = imageView15;
    this.textView32 = textView32;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAppTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the returned root is free to be added to
    // a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAppTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_app_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAppTemplateBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup share one error path. Each null breaks out with
    // id set to that lookup's ID, for example R.id.textView32 when the image exists but the text
    // view does not.
    missingId: {
      id = R.id.imageView15;
      ImageView imageView15 = ViewBindings.findChildViewById(rootView, id);
      if (imageView15 == null) {
        break missingId;
      }

      id = R.id.textView32;
      TextView textView32 = ViewBindings.findChildViewById(rootView, id);
      if (textView32 == null) {
        break missingId;
      }

      return new ViewAppTemplateBinding((ConstraintLayout) rootView, imageView15, textView32);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
