/*
 * Binds the generic recycler-view row: after inflation, bind requires a RecyclerView with id
 * rvList below the root and stores it alongside the root. The root must be a LinearLayout and is
 * exposed both through getRoot and as lyLinear. Nothing here sets an adapter or layout manager on
 * rvList, so callers must do that themselves.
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
 * A view binding class for the view_row_recycler_view.xml layout.
 */
public final class ViewRowRecyclerViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Not looked up by id: bind casts the root itself, so this equals getRoot().
     */
    @NonNull
    public final LinearLayout lyLinear;

    @NonNull
    public final RecyclerView rvList;

    private ViewRowRecyclerViewBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout lyLinear, @NonNull RecyclerView rvList) {
        this.rootView = rootView;
        this.lyLinear = lyLinear;
        this.rvList = rvList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewRowRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewRowRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false for the inflater; when attachToParent is true, the root is added
        // afterwards with addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.view_row_recycler_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewRowRecyclerViewBinding bind(@NonNull View rootView) {
        LinearLayout lyLinear = (LinearLayout) rootView;
        RecyclerView rvList = (RecyclerView) ViewBindings.findChildViewById(
                rootView, R.id.rvList);
        if (rvList == null) {
            // A missing rvList throws here with its resource name instead of yielding a binding.
            return defaultBind(rootView, R.id.rvList);
        }
        return new ViewRowRecyclerViewBinding((LinearLayout) rootView, lyLinear, rvList);
    }

    @NonNull
    private static ViewRowRecyclerViewBinding defaultBind(@NonNull View view,
            @IdRes int missingId) {
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
