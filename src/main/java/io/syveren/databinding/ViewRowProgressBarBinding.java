/*
 * Builds a binding for the progress-bar row: inflate produces the view tree and bind resolves its
 * single required child, the ProgressBar, into a final field. The root view must be a LinearLayout
 * and is kept both as rootView and as lyConstraint. If the progressBar id is not found among its
 * descendants, defaultBind throws a NullPointerException naming that id.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * A view binding class for the view_row_progress_bar.xml layout.
 */
public final class ViewRowProgressBarBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout lyConstraint;

    @NonNull
    public final ProgressBar progressBar;

    private ViewRowProgressBarBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout lyConstraint, @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.lyConstraint = lyConstraint;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewRowProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is inflated detached and without layout params taken from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewRowProgressBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is handled here rather than by the inflater, so attachToParent true with a
        // null parent fails at addView.
        View root = inflater.inflate(R.layout.view_row_progress_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewRowProgressBarBinding bind(@NonNull View rootView) {
        // Throws ClassCastException if the given root is not a LinearLayout.
        LinearLayout lyConstraint = (LinearLayout) rootView;
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.progressBar);
        if (progressBar == null) {
            return defaultBind(rootView, R.id.progressBar);
        }
        return new ViewRowProgressBarBinding((LinearLayout) rootView, lyConstraint, progressBar);
    }

    @NonNull
    private static ViewRowProgressBarBinding defaultBind(@NonNull View view,
            @IdRes int missingId) {
        // Always throws, so bind's return of this call never completes.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
