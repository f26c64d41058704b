/*
 * Binds a fileset-row layout: a ConstraintLayout root holding button6 and the rvImageSet list. The
 * inflate overloads inflate the layout and hand the root to bind. Bind looks the two children up
 * in a fixed order and stops at the first one it cannot find. It reports that view's resource name
 * in a NullPointerException.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRowCrudFilesetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button6;

  @NonNull
  public final ConstraintLayout lyImageSet;

  @NonNull
  public final RecyclerView rvImageSet;

  private ViewRowCrudFilesetBinding(@NonNull ConstraintLayout rootView, @NonNull Button button6,
      @NonNull ConstraintLayout lyImageSet, @NonNull RecyclerView rvImageSet) {
    // The root and lyImageSet are the same object, as passed in by bind.
    this.rootView = rootView;
    this.button6 = button6;
    this.lyImageSet = lyImageSet;
    this.rvImageSet = rvImageSet;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowCrudFilesetBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the returned root is detached and carries no parent-based layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowCrudFilesetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but with false gives a root sized for that parent while keeping
    // attachment separate. A true attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.view_row_crud_fileset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowCrudFilesetBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so after a break it names the view that
    // was missing. Example: if button6 is found but rvImageSet is not, id equals R.id.rvImageSet
    // when the block exits.
    int id;
    missingId: {
      id = R.id.button6;
      Button button6 = ViewBindings.findChildViewById(rootView, id);
      if (button6 == null) {
        break missingId;
      }

      // This cast runs only after button6 is found, and throws ClassCastException if the root is
      // not a ConstraintLayout.
      ConstraintLayout lyImageSet = (ConstraintLayout) rootView;

      id = R.id.rvImageSet;
      RecyclerView rvImageSet = ViewBindings.findChildViewById(rootView, id);
      if (rvImageSet == null) {
        break missingId;
      }

      // Reached only when both lookups succeed. Returning here skips the exception code after the
      // block.
      return new ViewRowCrudFilesetBinding((ConstraintLayout) rootView, button6, lyImageSet,
          rvImageSet);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
