/*
 * Binds the view_row_calendar layout: a CalendarView, two image views, a month-year text, a time
 * list, an empty-state text, a title and a view named view2. Both inflate overloads funnel into
 * bind, which finds ten descendants by id in field order and throws a NullPointerException naming
 * the first one absent. Here lyConstraint is a LinearLayout found by id inside the
 * ConstraintLayout root, not the root itself, so it and getRoot() are different objects.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kizitonwose.calendarview.CalendarView;

import io.syveren.R;

public final class ViewRowCalendarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final TextView exFiveMonthYearText;

  @NonNull
  public final ImageView exFiveNextMonthImage;

  @NonNull
  public final ImageView exFivePreviousMonthImage;

  @NonNull
  public final LinearLayout lyConstraint;

  @NonNull
  public final ConstraintLayout lyTime;

  @NonNull
  public final RecyclerView rvTime;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View view2;

  private ViewRowCalendarBinding(@NonNull ConstraintLayout rootView,
      @NonNull CalendarView calendarView, @NonNull TextView exFiveMonthYearText,
      @NonNull ImageView exFiveNextMonthImage, @NonNull ImageView exFivePreviousMonthImage,
      @NonNull LinearLayout lyConstraint, @NonNull ConstraintLayout lyTime,
      @NonNull RecyclerView rvTime, @NonNull TextView tvEmpty, @NonNull TextView tvTitle,
      @NonNull View view2) {
    this.rootView = rootView;
    this.calendarView = calendarView;
    this.exFiveMonthYearText = exFiveMonthYearText;
    this.exFiveNextMonthImage = exFiveNextMonthImage;
    this.exFivePreviousMonthImage = exFivePreviousMonthImage;
    this.lyConstraint = lyConstraint;
    this.lyTime = lyTime;
    this.rvTime = rvTime;
    this.tvEmpty = tvEmpty;
    this.tvTitle = tvTitle;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, using parent only for layout parameters, then adds the root manually when
    // attachToParent is true; that path needs a non-null parent.
    View root = inflater.inflate(R.layout.view_row_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowCalendarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.calendarView;
      // The generic lookup returns whatever view carries this id; if it is not a CalendarView, the
      // assignment throws ClassCastException, since only a null result is turned into the
      // missing-id error.
      CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.exFiveMonthYearText;
      TextView exFiveMonthYearText = ViewBindings.findChildViewById(rootView, id);
      if (exFiveMonthYearText == null) {
        break missingId;
      }

      id = R.id.exFiveNextMonthImage;
      ImageView exFiveNextMonthImage = ViewBindings.findChildViewById(rootView, id);
      if (exFiveNextMonthImage == null) {
        break missingId;
      }

      id = R.id.exFivePreviousMonthImage;
      ImageView exFivePreviousMonthImage = ViewBindings.findChildViewById(rootView, id);
      if (exFivePreviousMonthImage == null) {
        break missingId;
      }

      // lyConstraint is searched for like any other child, not taken from the root, so the layout
      // must give a descendant this id.
      id = R.id.lyConstraint;
      LinearLayout lyConstraint = ViewBindings.findChildViewById(rootView, id);
      if (lyConstraint == null) {
        break missingId;
      }

      id = R.id.lyTime;
      ConstraintLayout lyTime = ViewBindings.findChildViewById(rootView, id);
      if (lyTime == null) {
        break missingId;
      }

      id = R.id.rvTime;
      RecyclerView rvTime = ViewBindings.findChildViewById(rootView, id);
      if (rvTime == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // view2 is typed as a plain View, so only its presence is checked, not its class; as the
      // last lookup, it is reported only when every earlier id exists.
      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // The root cast comes after all ten lookups, so a missing child is reported before a wrong
      // root class would throw ClassCastException.
      return new ViewRowCalendarBinding((ConstraintLayout) rootView, calendarView,
          exFiveMonthYearText, exFiveNextMonthImage, exFivePreviousMonthImage, lyConstraint, lyTime,
          rvTime, tvEmpty, tvTitle, view2);
    }
    // Example: if tvEmpty is absent, id was last set to R.id.tvEmpty and the message ends with its
    // entry name, id/tvEmpty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
