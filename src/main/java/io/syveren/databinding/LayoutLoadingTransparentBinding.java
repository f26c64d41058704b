/*
 * Gives typed access to a loading layout whose only bound view is its root, exposed both through
 * getRoot and as the loading field. inflate inflates the layout resource and defers to bind, which
 * checks for null and casts, with no child lookups.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import io.syveren.R;

public final class LayoutLoadingTransparentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout loading;

    private LayoutLoadingTransparentBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout loading) {
        this.rootView = rootView;
        this.loading = loading;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @SuppressWarnings("unused")
    @NonNull
    public static LayoutLoadingTransparentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent to take layout params from.
        return inflate(inflater, null, false);
    }

    @SuppressWarnings("unused")
    @NonNull
    public static LayoutLoadingTransparentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches; addView does so when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_loading_transparent, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @SuppressWarnings("unused")
    @NonNull
    public static LayoutLoadingTransparentBinding bind(@NonNull View rootView) {
        // Casting null would succeed silently and put null in both fields, so null is rejected
        // here with a named exception.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root is not a ConstraintLayout.
        ConstraintLayout loading = (ConstraintLayout) rootView;
        return new LayoutLoadingTransparentBinding((ConstraintLayout)rootView, loading);
    }
}
