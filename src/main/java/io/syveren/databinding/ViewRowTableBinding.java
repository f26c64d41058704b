/*
 * Binds the table row layout: a LinearLayout root, exposed both by getRoot and as lyConstraint,
 * and the TableLayout lyTable beneath it. inflate reads R.layout.view_row_table and hands the view
 * to bind, which throws a NullPointerException naming lyTable when that id is absent.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRowTableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Points at the root view itself; bind assigns it by cast, not by id.
   */
  @NonNull
  public final LinearLayout lyConstraint;

  @NonNull
  public final TableLayout lyTable;

  private ViewRowTableBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout lyConstraint, @NonNull TableLayout lyTable) {
    this.rootView = rootView;
    this.lyConstraint = lyConstraint;
    this.lyTable = lyTable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowTableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes layout params here; the addView below does the attaching and then
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.view_row_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowTableBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    missingId: {
      // A root that is not a LinearLayout fails here with ClassCastException before lyTable is
      // looked up.
      LinearLayout lyConstraint = (LinearLayout) rootView;

      id = R.id.lyTable;
      TableLayout lyTable = ViewBindings.findChildViewById(rootView, id);
      if (lyTable == null) {
        break missingId;
      }

      return new ViewRowTableBinding((LinearLayout) rootView, lyConstraint, lyTable);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
