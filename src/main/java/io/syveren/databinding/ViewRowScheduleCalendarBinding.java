/*
 * Resolves the schedule calendar row, whose root is a ConstraintLayout, into six required child
 * views. bind searches the root's descendants for each id in turn, in the order the fields are
 * declared. It throws a NullPointerException naming the first id not found. The root is cast and
 * the constructor called only after all six lookups pass, and lyConstraint is a child found by id,
 * not the root.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kizitonwose.calendarview.CalendarView;

import io.syveren.R;

/**
 * A view binding class for the view_row_schedule_calendar.xml layout.
 */
public final class ViewRowScheduleCalendarBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * bind checks only that a view with this id exists and has this CalendarView type; nothing
     * here configures it.
     */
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

    /**
     * Kept as a plain View; bind does no cast for it, so a view of any type with id view2 is
     * accepted.
     */
    @NonNull
    public final View view2;

    private ViewRowScheduleCalendarBinding(@NonNull ConstraintLayout rootView,
            @NonNull CalendarView calendarView, @NonNull TextView exFiveMonthYearText,
            @NonNull ImageView exFiveNextMonthImage,
            @NonNull ImageView exFivePreviousMonthImage, @NonNull LinearLayout lyConstraint,
            @NonNull View view2) {
        this.rootView = rootView;
        this.calendarView = calendarView;
        this.exFiveMonthYearText = exFiveMonthYearText;
        this.exFiveNextMonthImage = exFiveNextMonthImage;
        this.exFivePreviousMonthImage = exFivePreviousMonthImage;
        this.lyConstraint = lyConstraint;
        this.view2 = view2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewRowScheduleCalendarBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is inflated detached and without layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewRowScheduleCalendarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false is passed so the inflater never attaches; the optional addView below does that,
        // and a null parent with attachToParent true throws there.
        View root = inflater.inflate(R.layout.view_row_schedule_calendar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewRowScheduleCalendarBinding bind(@NonNull View rootView) {
        // Lookup order decides the error: if calendarView and view2 are both missing, only
        // calendarView is named, since the first throw ends bind.
        CalendarView calendarView = (CalendarView) ViewBindings.findChildViewById(
                rootView, R.id.calendarView);
        if (calendarView == null) {
            return defaultBind(rootView, R.id.calendarView);
        }
        TextView exFiveMonthYearText = (TextView) ViewBindings.findChildViewById(rootView, R.id.exFiveMonthYearText);
        if (exFiveMonthYearText == null) {
            return defaultBind(rootView, R.id.exFiveMonthYearText);
        }
        ImageView exFiveNextMonthImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.exFiveNextMonthImage);
        if (exFiveNextMonthImage == null) {
            return defaultBind(rootView, R.id.exFiveNextMonthImage);
        }
        ImageView exFivePreviousMonthImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.exFivePreviousMonthImage);
        if (exFivePreviousMonthImage == null) {
            return defaultBind(rootView, R.id.exFivePreviousMonthImage);
        }
        // Must be a LinearLayout found by id below the root; the root itself is not taken for it.
        LinearLayout lyConstraint = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.lyConstraint);
        if (lyConstraint == null) {
            return defaultBind(rootView, R.id.lyConstraint);
        }
        View view2 = ViewBindings.findChildViewById(rootView, R.id.view2);
        if (view2 == null) {
            return defaultBind(rootView, R.id.view2);
        }
        // The root is cast last, so missing children are reported before a root of the wrong type.
        return new ViewRowScheduleCalendarBinding((ConstraintLayout) rootView, calendarView,
                exFiveMonthYearText, exFiveNextMonthImage, exFivePreviousMonthImage, lyConstraint,
                view2);
    }

    @NonNull
    private static ViewRowScheduleCalendarBinding defaultBind(@NonNull View view,
            @IdRes int missingId) {
        // Throws every time; the message is the fixed text followed by the id's full resource
        // name.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
