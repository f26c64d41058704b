/*
 * Wraps the rating row layout: the inflate overloads create the view tree, and bind checks it for
 * the ScaleRatingBar with id ratingBar before building the binding. The root must be a
 * LinearLayout and serves as both rootView and lyConstraint. A missing rating bar makes
 * defaultBind throw a NullPointerException carrying the id's resource name, so no binding with a
 * null field is returned.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.willy.ratingbar.ScaleRatingBar;

import io.syveren.R;

/**
 * A view binding class for the view_row_rating.xml layout.
 */
public final class ViewRowRatingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout lyConstraint;

    /**
     * Found by id among the root's descendants and cast, so a view with that id but of another
     * type makes bind throw ClassCastException.
     */
    @NonNull
    public final ScaleRatingBar ratingBar;

    private ViewRowRatingBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout lyConstraint, @NonNull ScaleRatingBar ratingBar) {
        this.rootView = rootView;
        this.lyConstraint = lyConstraint;
        this.ratingBar = ratingBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewRowRatingBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation: no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewRowRatingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false here and calling addView below keeps attaching inside this method, while
        // the parent still shapes the layout params.
        View root = inflater.inflate(R.layout.view_row_rating, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewRowRatingBinding bind(@NonNull View rootView) {
        LinearLayout lyConstraint = (LinearLayout) rootView;
        ScaleRatingBar ratingBar = (ScaleRatingBar) ViewBindings.findChildViewById(
                rootView, R.id.ratingBar);
        if (ratingBar == null) {
            return defaultBind(rootView, R.id.ratingBar);
        }
        return new ViewRowRatingBinding((LinearLayout) rootView, lyConstraint, ratingBar);
    }

    @NonNull
    private static ViewRowRatingBinding defaultBind(@NonNull View view, @IdRes int missingId) {
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
