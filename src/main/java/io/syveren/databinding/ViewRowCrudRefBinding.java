/*
 * Wraps a reference row: a ConstraintLayout root holding the tvRef text view. The inflate
 * overloads inflate the layout and delegate to bind. Bind casts the root and requires tvRef before
 * calling the private constructor.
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

public final class ViewRowCrudRefBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout lyRef;

  @NonNull
  public final TextView tvRef;

  private ViewRowCrudRefBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout lyRef, @NonNull TextView tvRef) {
    // lyRef and rootView are the same view, since bind passes the root for both.
    this.rootView = rootView;
    this.lyRef = lyRef;
    this.tvRef = tvRef;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowCrudRefBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowCrudRefBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params during inflation. Attachment happens through addView
    // and needs a non-null parent when requested.
    View root = inflater.inflate(R.layout.view_row_crud_ref, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowCrudRefBinding bind(@NonNull View rootView) {
    // A root that is not a ConstraintLayout throws ClassCastException.
    ConstraintLayout lyRef = (ConstraintLayout) rootView;

    TextView tvRef = ViewBindings.findChildViewById(rootView, R.id.tvRef);
    // If tvRef is not among the root's descendants, binding stops with a NullPointerException
    // naming that resource.
    if (tvRef == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.tvRef);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ViewRowCrudRefBinding((ConstraintLayout) rootView, lyRef, tvRef);
  }
}
