/*
 * Binds the view_wiget_stack_row layout, a FrameLayout root holding one StackView. inflate builds
 * the tree detached, optionally adds it to parent, and passes the root to bind. bind casts the
 * root into lyConstraint, which is the same instance getRoot returns, then requires the child with
 * id stack_view and throws naming it if absent.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.StackView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewWigetStackRowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout lyConstraint;

  @NonNull
  public final StackView stackView;

  private ViewWigetStackRowBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout lyConstraint, @NonNull StackView stackView) {
    this.rootView = rootView;
    this.lyConstraint = lyConstraint;
    this.stackView = stackView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWigetStackRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWigetStackRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater only derives layout params from parent; any attachment
    // happens in the next step.
    View root = inflater.inflate(R.layout.view_wiget_stack_row, parent, false);
    // This branch calls addView on parent, which therefore must be non-null when attachToParent is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWigetStackRowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The root cast precedes any id assignment; a root that is not a FrameLayout throws
      // ClassCastException rather than the missing-view error.
      FrameLayout lyConstraint = (FrameLayout) rootView;

      id = R.id.stack_view;
      // The id name uses an underscore while the field is camel case; the lookup ties
      // R.id.stack_view to stackView, and a view of another type under this id throws
      // ClassCastException on assignment.
      StackView stackView = ViewBindings.findChildViewById(rootView, id);
      if (stackView == null) {
        break missingId;
      }

      return new ViewWigetStackRowBinding((FrameLayout) rootView, lyConstraint, stackView);
    }
    // Only R.id.stack_view can reach this path, and its resource name goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
