/*
 * Gives typed, final access to the children of the layout R.layout.view_cashup_calendar, including
 * a nested loading layout that is wrapped in its own binding. Callers get an instance through
 * either inflate overload, both of which end in bind, or by passing an already inflated root to
 * bind. bind resolves each child by resource ID in a fixed order. It either builds the binding
 * with all twelve child references or throws on the first ID it cannot find, so a caller never
 * holds a half-filled binding.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kizitonwose.calendarview.CalendarView;

import io.syveren.R;

public final class ViewCashupCalendarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final ConstraintLayout constraintLayout16;

  @NonNull
  public final TextView exFiveMonthYearText;

  @NonNull
  public final ImageView exFiveNextMonthImage;

  @NonNull
  public final ImageView exFivePreviousMonthImage;

  /**
   * Holds the nested binding for the included loading layout rather than the raw included view, so
   * its children are reached through this object.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final LinearLayout lyConstraint;

  @NonNull
  public final TextView textView22;

  @NonNull
  public final TextView textView24;

  @NonNull
  public final TextView tvCashUpCalenderComment;

  @NonNull
  public final View view2;

  @NonNull
  public final View view20;

  /**
   * Private, so the only way to build an instance is through bind, which passes a non-null
   * reference for every field.
   */
  private ViewCashupCalendarBinding(@NonNull ConstraintLayout rootView,
      @NonNull CalendarView calendarView, @NonNull ConstraintLayout constraintLayout16,
      @NonNull TextView exFiveMonthYearText, @NonNull ImageView exFiveNextMonthImage,
      @NonNull ImageView exFivePreviousMonthImage, @NonNull LayoutLoadingBinding loading,
      @NonNull LinearLayout lyConstraint, @NonNull TextView textView22,
      @NonNull TextView textView24, @NonNull TextView tvCashUpCalenderComment,
      @NonNull View view2, @NonNull View view20) {
    this.rootView = rootView;
    this.calendarView = calendarView;
    this.constraintLayout16 = constraintLayout16;
    this.exFiveMonthYearText = exFiveMonthYearText;
    this.exFiveNextMonthImage = exFiveNextMonthImage;
    this.exFivePreviousMonthImage = exFivePreviousMonthImage;
    this.loading = loading;
    this.lyConstraint = lyConstraint;
    this.textView22 = textView22;
    this.textView24 = textView24;
    this.tvCashUpCalenderComment = tvCashUpCalenderComment;
    this.view2 = view2;
    this.view20 = view20;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCashupCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCashupCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the call returns the layout's own root instead of the parent. The
    // parent is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.view_cashup_calendar, parent, false);
    // A true flag needs a non-null parent, because the root is added to it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCashupCalendarBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its resource name.
    int id;
    // Any break leaves this block, skips the return and falls through to the throw with id still
    // set to the lookup that failed. For example, if calendarView is found but constraintLayout16
    // is not, id is R.id.constraintLayout16 and that name ends up in the message.
    missingId: {
      id = R.id.calendarView;
      CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.constraintLayout16;
      ConstraintLayout constraintLayout16 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout16 == null) {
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

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // The included view is wrapped before the remaining lookups run, so any failure inside the
      // nested bind surfaces before the later IDs are checked.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyConstraint;
      LinearLayout lyConstraint = ViewBindings.findChildViewById(rootView, id);
      if (lyConstraint == null) {
        break missingId;
      }

      id = R.id.textView22;
      TextView textView22 = ViewBindings.findChildViewById(rootView, id);
      if (textView22 == null) {
        break missingId;
      }

      id = R.id.textView24;
      TextView textView24 = ViewBindings.findChildViewById(rootView, id);
      if (textView24 == null) {
        break missingId;
      }

      id = R.id.tvCashUpCalenderComment;
      TextView tvCashUpCalenderComment = ViewBindings.findChildViewById(rootView, id);
      if (tvCashUpCalenderComment == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view20;
      View view20 = ViewBindings.findChildViewById(rootView, id);
      if (view20 == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout. Otherwise this cast throws ClassCastException
      // even when every child was found.
      return new ViewCashupCalendarBinding((ConstraintLayout) rootView, calendarView,
          constraintLayout16, exFiveMonthYearText, exFiveNextMonthImage, exFivePreviousMonthImage,
          binding_loading, lyConstraint, textView22, textView24, tvCashUpCalenderComment, view2,
          view20);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown as NullPointerException, not returned as null, so callers never have
    // to check the result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
