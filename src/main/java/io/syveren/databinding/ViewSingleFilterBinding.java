/*
 * Binds the view_single_filter layout, a ConstraintLayout root holding one CheckBox. inflate
 * builds the tree detached, optionally adds it to parent, and passes the root to bind. bind casts
 * the root into lyConstraint, the same object getRoot returns, then requires the radioButton view
 * to be present.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewSingleFilterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final CheckBox radioButton;

  private ViewSingleFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout lyConstraint, @NonNull CheckBox radioButton) {
    this.rootView = rootView;
    this.lyConstraint = lyConstraint;
    this.radioButton = radioButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSingleFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSingleFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false means parent only supplies layout params, and attachment is handled
    // separately below.
    View root = inflater.inflate(R.layout.view_single_filter, parent, false);
    // Attaching calls addView on parent, so this case needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSingleFilterBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // This cast happens before id is assigned; a root of another type throws ClassCastException
      // instead of reaching the missing-view path.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.radioButton;
      // The field radioButton is declared as a CheckBox, so the view with this id must be a
      // CheckBox or a subclass, or the typed assignment throws ClassCastException.
      CheckBox radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      return new ViewSingleFilterBinding((ConstraintLayout) rootView, lyConstraint, radioButton);
    }
    // Only R.id.radioButton can reach this line, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
