/*
 * Binds view_calendar_people_item, a ConstraintLayout root with one ImageView, so code using the
 * item reaches that image through the ivProfile field.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Holds typed references to the views of view_calendar_people_item, rooted at a ConstraintLayout.
 */
public final class ViewCalendarPeopleItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivProfile;

  private ViewCalendarPeopleItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivProfile) {
    this.rootView = rootView;
    this.ivProfile = ivProfile;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCalendarPeopleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the layout_ attributes on the root are not turned into layout
    // parameters until the view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCalendarPeopleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_calendar_people_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCalendarPeopleItemBinding bind(@NonNull View rootView) {
    int id;
    // One lookup means one failure case: without R.id.ivProfile below the root, control jumps to
    // the error path and the exception names that ID, so no binding with a null image is built.
    missingId: {
      id = R.id.ivProfile;
      ImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivProfile == null) {
        break missingId;
      }

      return new ViewCalendarPeopleItemBinding((ConstraintLayout) rootView, ivProfile);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
