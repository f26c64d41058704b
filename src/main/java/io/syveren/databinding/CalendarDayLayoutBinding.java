/*
 * Binds the views of the calendar_day_layout layout to typed fields. inflate builds the layout and
 * passes its root to bind, which checks each required child in turn and builds the object only
 * when all of them are present. The root also fills lyConstraint, so four child lookups plus the
 * root itself supply the five public fields.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class CalendarDayLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView calendarDayText;

  @NonNull
  public final ImageView dot;

  @NonNull
  public final ImageView dot2;

  /**
   * This is the same object as rootView and as the value getRoot returns, not a separate child.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final RecyclerView rvCount;

  private CalendarDayLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView calendarDayText, @NonNull ImageView dot, @NonNull ImageView dot2,
      @NonNull ConstraintLayout lyConstraint, @NonNull RecyclerView rvCount) {
    this.rootView = rootView;
    this.calendarDayText = calendarDayText;
    this.dot = dot;
    this.dot2 = dot2;
    this.lyConstraint = lyConstraint;
    this.rvCount = rvCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarDayLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarDayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies LayoutParams only; attaching is decided by attachToParent, which then needs
    // a non-null parent for addView.
    View root = inflater.inflate(R.layout.calendar_day_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order calendarDayText, dot, dot2, rvCount, so if both dot and rvCount were
   * absent, the exception would name dot. The root must be a ConstraintLayout for the casts to
   * succeed.
   */
  @NonNull
  public static CalendarDayLayoutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.calendarDayText;
      TextView calendarDayText = ViewBindings.findChildViewById(rootView, id);
      if (calendarDayText == null) {
        break missingId;
      }

      id = R.id.dot;
      ImageView dot = ViewBindings.findChildViewById(rootView, id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.dot2;
      ImageView dot2 = ViewBindings.findChildViewById(rootView, id);
      if (dot2 == null) {
        break missingId;
      }

      // The root is used directly rather than looked up, because findChildViewById searches only
      // below the root and would not match the root itself.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.rvCount;
      RecyclerView rvCount = ViewBindings.findChildViewById(rootView, id);
      if (rvCount == null) {
        break missingId;
      }

      return new CalendarDayLayoutBinding((ConstraintLayout) rootView, calendarDayText, dot, dot2,
          lyConstraint, rvCount);
    }
    // This code is reached only through a break, so id holds the id of the failed lookup, and
    // getResourceName turns it into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
