/*
 * Wraps a video-set row: a ConstraintLayout root containing the rvVideoSet RecyclerView. Inflation
 * goes through bind, which casts the root and requires that RecyclerView among its descendants. A
 * missing list stops binding with a NullPointerException that names the id, so a returned instance
 * always has both fields set.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRowCrudVideosetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout lyVideoSet;

  @NonNull
  public final RecyclerView rvVideoSet;

  private ViewRowCrudVideosetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout lyVideoSet, @NonNull RecyclerView rvVideoSet) {
    // Bind stores the same root view as rootView and lyVideoSet.
    this.rootView = rootView;
    this.lyVideoSet = lyVideoSet;
    this.rvVideoSet = rvVideoSet;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowCrudVideosetBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowCrudVideosetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately so bind receives the layout root, not the parent.
    // attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_row_crud_videoset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowCrudVideosetBinding bind(@NonNull View rootView) {
    // A root of any type other than ConstraintLayout throws ClassCastException.
    ConstraintLayout lyVideoSet = (ConstraintLayout) rootView;

    RecyclerView rvVideoSet = ViewBindings.findChildViewById(rootView, R.id.rvVideoSet);
    // A null result means rvVideoSet is absent. Its resource name is resolved for the exception
    // message.
    if (rvVideoSet == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.rvVideoSet);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ViewRowCrudVideosetBinding((ConstraintLayout) rootView, lyVideoSet, rvVideoSet);
  }
}
