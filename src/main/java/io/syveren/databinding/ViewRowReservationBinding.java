/*
 * Resolves the reservation row layout, whose root is a ConstraintLayout, into twelve typed child
 * views plus the root. The inflate overloads create the tree and hand it to bind, which looks up
 * each child by id among the root's descendants in a fixed order. It stops with a
 * NullPointerException at the first child that is absent. The constructor is called only when
 * every lookup succeeds, so all thirteen fields are non-null in any instance that exists. Here
 * lyConstraint is a child found by id, not the root itself.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kizitonwose.calendarview.CalendarView;

import io.syveren.R;

/**
 * A view binding class for the view_row_reservation.xml layout.
 */
public final class ViewRowReservationBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * bind checks only that a view with this id exists and has this type; it does not configure
     * the calendar.
     */
    @NonNull
    public final CalendarView calendarView;

    /**
     * Looked up as a plain View with no cast, so a view of any type with this id satisfies bind.
     */
    @NonNull
    public final View emptyViewLine;

    /**
     * This TextView and the two ImageViews below are required like every other child; a different
     * view type under their ids fails the cast in bind.
     */
    @NonNull
    public final TextView exFiveMonthYearText;

    @NonNull
    public final ImageView exFiveNextMonthImage;

    @NonNull
    public final ImageView exFivePreviousMonthImage;

    @NonNull
    public final ConstraintLayout lyCalendarView;

    @NonNull
    public final LinearLayout lyConstraint;

    @NonNull
    public final ConstraintLayout lyMonthView;

    @NonNull
    public final RecyclerView rvTime;

    /**
     * tvViewComent and tvViewComent2 are distinct required TextViews, each with its own id check.
     */
    @NonNull
    public final TextView tvViewComent;

    @NonNull
    public final TextView tvViewComent2;

    /**
     * Also taken uncast, like emptyViewLine.
     */
    @NonNull
    public final View view2;

    private ViewRowReservationBinding(@NonNull ConstraintLayout rootView,
            @NonNull CalendarView calendarView, @NonNull View emptyViewLine,
            @NonNull TextView exFiveMonthYearText, @NonNull ImageView exFiveNextMonthImage,
            @NonNull ImageView exFivePreviousMonthImage,
            @NonNull ConstraintLayout lyCalendarView,
            @NonNull LinearLayout lyConstraint,
            @NonNull ConstraintLayout lyMonthView, @NonNull RecyclerView rvTime,
            @NonNull TextView tvViewComent, @NonNull TextView tvViewComent2, @NonNull View view2) {
        this.rootView = rootView;
        this.calendarView = calendarView;
        this.emptyViewLine = emptyViewLine;
        this.exFiveMonthYearText = exFiveMonthYearText;
        this.exFiveNextMonthImage = exFiveNextMonthImage;
        this.exFivePreviousMonthImage = exFivePreviousMonthImage;
        this.lyCalendarView = lyCalendarView;
        this.lyConstraint = lyConstraint;
        this.lyMonthView = lyMonthView;
        this.rvTime = rvTime;
        this.tvViewComent = tvViewComent;
        this.tvViewComent2 = tvViewComent2;
        this.view2 = view2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewRowReservationBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root's layout params are not resolved from one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewRowReservationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated unattached; attachToParent true then needs a non-null parent for
        // addView, or it throws.
        View root = inflater.inflate(R.layout.view_row_reservation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewRowReservationBinding bind(@NonNull View rootView) {
        // Each lookup is followed by its own null check, so this order decides which id the error
        // names: with calendarView and rvTime both absent, the message names calendarView and
        // rvTime is never searched.
        CalendarView calendarView = (CalendarView) ViewBindings.findChildViewById(
                rootView, R.id.calendarView);
        if (calendarView == null) {
            return defaultBind(rootView, R.id.calendarView);
        }
        View emptyViewLine = ViewBindings.findChildViewById(rootView, R.id.emptyViewLine);
        if (emptyViewLine == null) {
            return defaultBind(rootView, R.id.emptyViewLine);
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
        ConstraintLayout lyCalendarView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.lyCalendarView);
        if (lyCalendarView == null) {
            return defaultBind(rootView, R.id.lyCalendarView);
        }
        // This LinearLayout must exist as a descendant with id lyConstraint; the root is not used
        // for it.
        LinearLayout lyConstraint = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.lyConstraint);
        if (lyConstraint == null) {
            return defaultBind(rootView, R.id.lyConstraint);
        }
        ConstraintLayout lyMonthView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.lyMonthView);
        if (lyMonthView == null) {
            return defaultBind(rootView, R.id.lyMonthView);
        }
        RecyclerView rvTime = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.rvTime);
        if (rvTime == null) {
            return defaultBind(rootView, R.id.rvTime);
        }
        TextView tvViewComent = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvViewComent);
        if (tvViewComent == null) {
            return defaultBind(rootView, R.id.tvViewComent);
        }
        TextView tvViewComent2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvViewComent2);
        if (tvViewComent2 == null) {
            return defaultBind(rootView, R.id.tvViewComent2);
        }
        View view2 = ViewBindings.findChildViewById(rootView, R.id.view2);
        if (view2 == null) {
            return defaultBind(rootView, R.id.view2);
        }
        // The root is cast only after every lookup succeeds, so a missing child is reported before
        // a wrong root type would raise ClassCastException.
        return new ViewRowReservationBinding((ConstraintLayout) rootView, calendarView,
                emptyViewLine, exFiveMonthYearText, exFiveNextMonthImage,
                exFivePreviousMonthImage, lyCalendarView, lyConstraint, lyMonthView, rvTime,
                tvViewComent, tvViewComent2, view2);
    }

    @NonNull
    private static ViewRowReservationBinding defaultBind(@NonNull View view, @IdRes int missingId) {
        // getResourceName turns the numeric id into its full package:type/name form for the
        // message, and the throw means bind never gets a value back.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
