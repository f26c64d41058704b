/*
 * Binds a loading layout that has a single required progress bar under a ConstraintLayout root,
 * and that root also serves as the loading field. inflate inflates the layout resource without
 * attaching, attaches it with addView when asked, and passes the view to bind. bind either returns
 * an instance with both views set or throws, naming the missing id.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class LayoutLoadingWhiteBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout loading;

    @NonNull
    public final ProgressBar progressBar;

    private LayoutLoadingWhiteBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout loading, @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.loading = loading;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @SuppressWarnings("unused")
    @NonNull
    public static LayoutLoadingWhiteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @SuppressWarnings("unused")
    @NonNull
    public static LayoutLoadingWhiteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_loading_white, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @SuppressWarnings("unused")
    @NonNull
    public static LayoutLoadingWhiteBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The cast comes before any lookup, so a root of the wrong type throws
            // ClassCastException even when progressBar is present.
            ConstraintLayout loading = (ConstraintLayout) rootView;

            id = R.id.progressBar;
            // This is the only required child; when it is absent, id still holds R.id.progressBar,
            // so the message below names it.
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progressBar);
            if (progressBar == null) {
                break missingId;
            }

            // rootView and loading refer to the same object.
            return new LayoutLoadingWhiteBinding((ConstraintLayout) rootView, loading, progressBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
