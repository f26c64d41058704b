/*
 * Binds the view_row_check_box layout to a ConstraintLayout root and its tvLabel TextView. The
 * inflate overloads inflate detached, add the root to the parent on request, and then call bind,
 * which checks the id and constructs the binding.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRowCheckBoxBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final TextView tvLabel;

  private ViewRowCheckBoxBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout lyConstraint, @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.lyConstraint = lyConstraint;
    this.tvLabel = tvLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowCheckBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowCheckBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the inflater build fitting layout params for the
    // root; the attaching itself happens below.
    View root = inflater.inflate(R.layout.view_row_check_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowCheckBoxBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any id is assigned and cannot break out of the block, so a wrong
      // root type fails with ClassCastException rather than the missing-id message.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      // tvLabel is the only required descendant; if it is absent, id still holds R.id.tvLabel when
      // the block is left.
      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      return new ViewRowCheckBoxBinding((ConstraintLayout) rootView, lyConstraint, tvLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
