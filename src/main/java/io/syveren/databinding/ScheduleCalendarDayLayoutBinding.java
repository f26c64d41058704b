/*
 * Binds the schedule_calendar_day_layout tree, a ConstraintLayout root that holds a day label and
 * a RecyclerView, to typed fields. inflate builds the tree and calls bind. bind looks up the two
 * children, uses the root itself as lyConstraint, and throws NullPointerException naming the first
 * missing id.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ScheduleCalendarDayLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView calendarDayText;

  /**
   * Refers to the same object as rootView; it is exposed as a public field, while rootView is
   * reached only through getRoot.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final RecyclerView rvCount;

  private ScheduleCalendarDayLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView calendarDayText, @NonNull ConstraintLayout lyConstraint,
      @NonNull RecyclerView rvCount) {
    this.rootView = rootView;
    this.calendarDayText = calendarDayText;
    this.lyConstraint = lyConstraint;
    this.rvCount = rvCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleCalendarDayLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleCalendarDayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root the parent's layout params but
    // still returns the layout root. The addView call below does the attaching when asked, and it
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.schedule_calendar_day_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleCalendarDayLayoutBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first missing view in "id".
    int id;
    missingId: {
      id = R.id.calendarDayText;
      TextView calendarDayText = ViewBindings.findChildViewById(rootView, id);
      if (calendarDayText == null) {
        break missingId;
      }

      // The root is taken directly instead of looked up, because findChildViewById searches below
      // the root and would not match the root's own id. id is not updated for this step, since the
      // cast cannot produce null; a root of another type throws ClassCastException instead.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.rvCount;
      RecyclerView rvCount = ViewBindings.findChildViewById(rootView, id);
      if (rvCount == null) {
        break missingId;
      }

      return new ScheduleCalendarDayLayoutBinding((ConstraintLayout) rootView, calendarDayText,
          lyConstraint, rvCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
