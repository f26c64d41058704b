/*
 * Binds a text-entry row: a LinearLayout root holding the etText EditText and a nested
 * LinearLayout. The inflate overloads inflate the layout and pass the root to bind. Bind finds
 * etText, then lyConstraint, and throws a NullPointerException naming the first one missing. Only
 * when both are found does it cast the root.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRowCrudTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etText;

  @NonNull
  public final LinearLayout lyConstraint;

  @NonNull
  public final LinearLayout lyRoot;

  private ViewRowCrudTextBinding(@NonNull LinearLayout rootView, @NonNull EditText etText,
      @NonNull LinearLayout lyConstraint, @NonNull LinearLayout lyRoot) {
    // rootView and lyRoot are the same object. lyConstraint, in contrast, is a descendant found by
    // id.
    this.rootView = rootView;
    this.etText = etText;
    this.lyConstraint = lyConstraint;
    this.lyRoot = lyRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowCrudTextBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root comes back detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowCrudTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent shapes the layout params while false keeps the returned view the layout root. Parent
    // must be non-null if attachToParent is true, because of addView.
    View root = inflater.inflate(R.layout.view_row_crud_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowCrudTextBinding bind(@NonNull View rootView) {
    // id records the lookup in progress, so a break reports the right view. Example: etText found
    // and lyConstraint missing leaves id as R.id.lyConstraint.
    int id;
    missingId: {
      id = R.id.etText;
      EditText etText = ViewBindings.findChildViewById(rootView, id);
      if (etText == null) {
        break missingId;
      }

      // Unlike rows where lyConstraint is the root, here it is a child looked up by id and must
      // exist.
      id = R.id.lyConstraint;
      LinearLayout lyConstraint = ViewBindings.findChildViewById(rootView, id);
      if (lyConstraint == null) {
        break missingId;
      }

      // The cast runs last, after both lookups, and throws ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout lyRoot = (LinearLayout) rootView;

      return new ViewRowCrudTextBinding((LinearLayout) rootView, etText, lyConstraint, lyRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
