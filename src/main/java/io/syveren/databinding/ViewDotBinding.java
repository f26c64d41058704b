/*
 * Binds the view_dot layout, a ConstraintLayout root, to one required child, view13, typed only as
 * View. The inflate overloads inflate the layout and pass it to bind, which checks that the child
 * exists before building the instance.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewDotBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View view13;

  private ViewDotBinding(@NonNull ConstraintLayout rootView, @NonNull View view13) {
    this.rootView = rootView;
    this.view13 = view13;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDotBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates unattached so the root is returned; attaching below needs a non-null parent.
    View root = inflater.inflate(R.layout.view_dot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDotBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be named in the error.
    int id;
    // Because view13 is typed as plain View, any view type with that id is accepted; only its
    // absence fails.
    missingId: {
      id = R.id.view13;
      View view13 = ViewBindings.findChildViewById(rootView, id);
      if (view13 == null) {
        break missingId;
      }

      // Needs the layout root to be a ConstraintLayout; any other type fails the cast.
      return new ViewDotBinding((ConstraintLayout) rootView, view13);
    }
    // A missing view13 gives a message ending with its resource name, such as package:id/view13.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
