/*
 * Binds the reservation time row, whose LinearLayout root holds an AppCompatButton with id
 * btnTime. bind looks up the button first and throws through defaultBind if it is absent. Only
 * then is the root cast and stored both as rootView and as lyBox.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * A view binding class for the view_row_reservation_time.xml layout.
 */
public final class ViewRowReservationTimeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatButton btnTime;

    /**
     * Same object as rootView, taken from the root rather than by id.
     */
    @NonNull
    public final LinearLayout lyBox;

    private ViewRowReservationTimeBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatButton btnTime, @NonNull LinearLayout lyBox) {
        this.rootView = rootView;
        this.btnTime = btnTime;
        this.lyBox = lyBox;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewRowReservationTimeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewRowReservationTimeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches; addView below does so only when asked, and then needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.view_row_reservation_time, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewRowReservationTimeBinding bind(@NonNull View rootView) {
        AppCompatButton btnTime = (AppCompatButton) ViewBindings.findChildViewById(
                rootView, R.id.btnTime);
        if (btnTime == null) {
            return defaultBind(rootView, R.id.btnTime);
        }
        // Cast after the button check, so a missing btnTime is reported even when the root is also
        // not a LinearLayout.
        LinearLayout lyBox = (LinearLayout) rootView;
        return new ViewRowReservationTimeBinding((LinearLayout) rootView, btnTime, lyBox);
    }

    @NonNull
    private static ViewRowReservationTimeBinding defaultBind(@NonNull View view,
            @IdRes int missingId) {
        // Throws instead of returning; the message ends with the full resource name of the missing
        // id.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
