/*
 * Wraps an inflated loading-progress layout so callers reach its progress bar and text views
 * through typed final fields instead of repeated lookups. A caller either calls inflate, which
 * inflates the layout resource and hands the resulting view to bind, or calls bind directly on a
 * view inflated elsewhere. bind resolves each required child by id in a fixed order and either
 * returns a fully populated instance or throws, so an instance never holds a null field. The root
 * view is stored twice, as rootView and as loading.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class LayoutLoadingProgessBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout constraintLayout8;

    /**
     * Same object as rootView; bind casts the root instead of searching for it by id.
     */
    @NonNull
    public final ConstraintLayout loading;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView textView59;

    @NonNull
    public final TextView textView61;

    @NonNull
    public final TextView textView63;

    @NonNull
    public final TextView tvProgress;

    @NonNull
    public final TextView tvTotalBytes;

    private LayoutLoadingProgessBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout constraintLayout8, @NonNull ConstraintLayout loading,
            @NonNull ProgressBar progressBar, @NonNull TextView textView59,
            @NonNull TextView textView61, @NonNull TextView textView63, @NonNull TextView tvProgress,
            @NonNull TextView tvTotalBytes) {
        this.rootView = rootView;
        this.constraintLayout8 = constraintLayout8;
        this.loading = loading;
        this.progressBar = progressBar;
        this.textView59 = textView59;
        this.textView61 = textView61;
        this.textView63 = textView63;
        this.tvProgress = tvProgress;
        this.tvTotalBytes = tvTotalBytes;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutLoadingProgessBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the inflated root gets no layout params from a container and is
        // left detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutLoadingProgessBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the inflater returns the layout's own root;
        // attaching, when asked, is done by addView below, and parent must then be non-null.
        // Passing parent still lets the inflater build layout params suited to it.
        View root = inflater.inflate(R.layout.layout_loading_progess, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutLoadingProgessBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so when a lookup fails and the labelled block is
        // left, the error names exactly that view.
        int id;
        missingId: {
            id = R.id.constraintLayout8;
            ConstraintLayout constraintLayout8 = ViewBindings.findChildViewById(rootView, R.id.constraintLayout8);
            if (constraintLayout8 == null) {
                break missingId;
            }

            // The root layout itself serves as the "loading" view.
            ConstraintLayout loading = (ConstraintLayout) rootView;

            id = R.id.progressBar;
            // Lookups stop at the first miss: if progressBar is absent, id is R.id.progressBar
            // when the break happens, and later views such as tvProgress are never searched.
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progressBar);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.textView59;
            TextView textView59 = ViewBindings.findChildViewById(rootView, R.id.textView59);
            if (textView59 == null) {
                break missingId;
            }

            id = R.id.textView61;
            TextView textView61 = ViewBindings.findChildViewById(rootView, R.id.textView61);
            if (textView61 == null) {
                break missingId;
            }

            id = R.id.textView63;
            TextView textView63 = ViewBindings.findChildViewById(rootView, R.id.textView63);
            if (textView63 == null) {
                break missingId;
            }

            id = R.id.tvProgress;
            TextView tvProgress = ViewBindings.findChildViewById(rootView, R.id.tvProgress);
            if (tvProgress == null) {
                break missingId;
            }

            id = R.id.tvTotalBytes;
            TextView tvTotalBytes = ViewBindings.findChildViewById(rootView, R.id.tvTotalBytes);
            if (tvTotalBytes == null) {
                break missingId;
            }

            // Reached only after all seven child lookups succeed; this root cast cannot fail,
            // because the same cast for loading has already succeeded.
            return new LayoutLoadingProgessBinding((ConstraintLayout) rootView, constraintLayout8,
                    loading, progressBar, textView59, textView61, textView63, tvProgress,
                    tvTotalBytes);
        }
        // getResourceName returns the full package:type/entry form, so a missing progressBar gives
        // a message ending in :id/progressBar.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
