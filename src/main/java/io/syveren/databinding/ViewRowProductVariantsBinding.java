/*
 * Turns the product-variants row layout into an object whose final fields point at its views. Both
 * inflate overloads end in bind, which looks up each required child in turn and throws through
 * defaultBind at the first one missing, so a returned binding never holds a null field. The root
 * must be a LinearLayout and is stored twice, as rootView and lyConstraint.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * A view binding class for the view_row_product_variants.xml layout.
 */
public final class ViewRowProductVariantsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as rootView, because bind takes it from the root itself rather than from a child
     * lookup.
     */
    @NonNull
    public final LinearLayout lyConstraint;

    @NonNull
    public final LinearLayout lyProductVariants;

    @NonNull
    public final RecyclerView rvProductVariants;

    private ViewRowProductVariantsBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout lyConstraint, @NonNull LinearLayout lyProductVariants,
            @NonNull RecyclerView rvProductVariants) {
        this.rootView = rootView;
        this.lyConstraint = lyConstraint;
        this.lyProductVariants = lyProductVariants;
        this.rvProductVariants = rvProductVariants;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewRowProductVariantsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewRowProductVariantsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never told to attach; a non-null parent only supplies layout params, and
        // attaching is done by hand below, so attachToParent true with a null parent fails at
        // addView.
        View root = inflater.inflate(R.layout.view_row_product_variants, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewRowProductVariantsBinding bind(@NonNull View rootView) {
        LinearLayout lyConstraint = (LinearLayout) rootView;
        LinearLayout lyProductVariants = (LinearLayout) ViewBindings.findChildViewById(
                rootView, R.id.lyProductVariants);
        if (lyProductVariants == null) {
            // Children are checked in field order, so if both are absent the message names
            // lyProductVariants.
            return defaultBind(rootView, R.id.lyProductVariants);
        }
        RecyclerView rvProductVariants = (RecyclerView) ViewBindings.findChildViewById(
                rootView, R.id.rvProductVariants);
        if (rvProductVariants == null) {
            return defaultBind(rootView, R.id.rvProductVariants);
        }
        return new ViewRowProductVariantsBinding((LinearLayout) rootView, lyConstraint,
                lyProductVariants, rvProductVariants);
    }

    @NonNull
    private static ViewRowProductVariantsBinding defaultBind(@NonNull View view,
            @IdRes int missingId) {
        // Never returns normally; the declared return type only lets bind end each failed lookup
        // with a return statement.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
