/*
 * Binds a toolbar layout, exposing its back button, title, underline view and two RecyclerViews as
 * typed final fields. Construction goes through inflate, which inflates the layout resource and
 * passes the root to bind, or through bind on an existing view. bind looks up the six children by
 * id in field order and throws on the first one missing, so a returned instance has every field
 * set. The toolbar field is a ConstraintLayout found by id beneath the root, not the root returned
 * by getRoot.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class LayoutToolbarBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton btnBack;

    @NonNull
    public final RecyclerView lyCoustomHeader;

    @NonNull
    public final RecyclerView rvHeaderList;

    @NonNull
    public final ConstraintLayout toolbar;

    @NonNull
    public final TextView toolbarTitle;

    /**
     * Typed as a plain View, so a view of any class with this id satisfies the binding.
     */
    @NonNull
    public final View toolbarUnderLine;

    private LayoutToolbarBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatButton btnBack, @NonNull RecyclerView lyCoustomHeader,
            @NonNull RecyclerView rvHeaderList, @NonNull ConstraintLayout toolbar,
            @NonNull TextView toolbarTitle, @NonNull View toolbarUnderLine) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.lyCoustomHeader = lyCoustomHeader;
        this.rvHeaderList = rvHeaderList;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
        this.toolbarUnderLine = toolbarUnderLine;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @SuppressWarnings("unused")
    @NonNull
    public static LayoutToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @SuppressWarnings("unused")
    @NonNull
    public static LayoutToolbarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the layout's own root comes back; attachToParent true
        // requires a non-null parent for the addView call.
        View root = inflater.inflate(R.layout.layout_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @SuppressWarnings("unused")
    @NonNull
    public static LayoutToolbarBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before searching, so leaving this labelled block leaves the id of
        // the first absent view for the message below.
        missingId: {
            id = R.id.btnBack;
            AppCompatButton btnBack = ViewBindings.findChildViewById(rootView, R.id.btnBack);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.lyCoustomHeader;
            RecyclerView lyCoustomHeader = ViewBindings.findChildViewById(rootView, R.id.lyCoustomHeader);
            if (lyCoustomHeader == null) {
                break missingId;
            }

            id = R.id.rvHeaderList;
            RecyclerView rvHeaderList = ViewBindings.findChildViewById(rootView, R.id.rvHeaderList);
            if (rvHeaderList == null) {
                break missingId;
            }

            id = R.id.toolbar;
            // Looked up by id beneath the root, unlike the loading field in the loading-layout
            // bindings, which is the root itself.
            ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbarTitle;
            TextView toolbarTitle = ViewBindings.findChildViewById(rootView, R.id.toolbarTitle);
            if (toolbarTitle == null) {
                break missingId;
            }

            id = R.id.toolbarUnderLine;
            View toolbarUnderLine = ViewBindings.findChildViewById(rootView, R.id.toolbarUnderLine);
            if (toolbarUnderLine == null) {
                break missingId;
            }

            // The root is cast only after all six lookups succeed, so a non-ConstraintLayout root
            // with a missing child reports the missing id rather than a ClassCastException.
            return new LayoutToolbarBinding((ConstraintLayout) rootView, btnBack, lyCoustomHeader,
                    rvHeaderList, toolbar, toolbarTitle, toolbarUnderLine);
        }
        // For example, if rvHeaderList is absent, btnBack and lyCoustomHeader were found first, id
        // is R.id.rvHeaderList, and the message ends with :id/rvHeaderList.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
