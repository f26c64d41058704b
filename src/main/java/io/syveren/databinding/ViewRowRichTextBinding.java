/*
 * Binds the rich-text row, whose ConstraintLayout root holds a WebView with id tvRichText and an
 * included loading layout with id loading. bind finds the loading view first and wraps it with
 * LayoutLoadingBinding.bind. It then casts the root and finds the WebView, throwing through
 * defaultBind for whichever id is absent first. The loading binding is nested as a field, so its
 * views are reached through loading.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * A view binding class for the view_row_rich_text.xml layout.
 */
public final class ViewRowRichTextBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Holds a nested binding rather than a view, built from the child with id loading.
     */
    @NonNull
    public final LayoutLoadingBinding loading;

    @NonNull
    public final ConstraintLayout lyRichText;

    @NonNull
    public final WebView tvRichText;

    private ViewRowRichTextBinding(@NonNull ConstraintLayout rootView,
            @NonNull LayoutLoadingBinding loading, @NonNull ConstraintLayout lyRichText,
            @NonNull WebView tvRichText) {
        this.rootView = rootView;
        this.loading = loading;
        this.lyRichText = lyRichText;
        this.tvRichText = tvRichText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewRowRichTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewRowRichTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is never left to the inflater; with attachToParent true, addView is called on
        // parent, which must then be non-null.
        View root = inflater.inflate(R.layout.view_row_rich_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewRowRichTextBinding bind(@NonNull View rootView) {
        View loadingView = ViewBindings.findChildViewById(rootView, R.id.loading);
        if (loadingView == null) {
            return defaultBind(rootView, R.id.loading);
        }
        // Runs before the WebView lookup, so any exception from the nested bind is thrown before
        // tvRichText is checked.
        LayoutLoadingBinding loadingBind = LayoutLoadingBinding.bind(loadingView);

        // Same object as the root; the cast throws ClassCastException unless the root is a
        // ConstraintLayout.
        ConstraintLayout lyRichText = (ConstraintLayout) rootView;
        WebView tvRichText = (WebView) ViewBindings.findChildViewById(rootView, R.id.tvRichText);
        if (tvRichText == null) {
            return defaultBind(rootView, R.id.tvRichText);
        }
        return new ViewRowRichTextBinding((ConstraintLayout) rootView, loadingBind, lyRichText,
                tvRichText);
    }

    @NonNull
    private static ViewRowRichTextBinding defaultBind(@NonNull View view, @IdRes int missingId) {
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
