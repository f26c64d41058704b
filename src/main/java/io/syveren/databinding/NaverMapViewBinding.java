/*
 * Binds a screen layout holding a FragmentContainerView named map, the btnBack and btnResearch
 * buttons, two RecyclerViews, a LinearLayout and an included loading layout. inflate inflates the
 * layout resource, attaches it only when asked, and calls bind. bind resolves each child by id in
 * order and throws on the first one missing. The included loading view is not stored raw: it is
 * wrapped in its own LayoutLoadingBinding, so the loading field holds a binding object rather than
 * a view.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class NaverMapViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton btnBack;

    @NonNull
    public final AppCompatButton btnResearch;

    /**
     * A nested binding for the included loading layout, not a View; its getRoot gives that
     * layout's root view.
     */
    @NonNull
    public final LayoutLoadingBinding loading;

    @NonNull
    public final LinearLayout lyFloating;

    @NonNull
    public final FragmentContainerView map;

    @NonNull
    public final RecyclerView rvFloating;

    @NonNull
    public final RecyclerView rvSearch;

    private NaverMapViewBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btnBack,
            @NonNull AppCompatButton btnResearch, @NonNull LayoutLoadingBinding loading,
            @NonNull LinearLayout lyFloating, @NonNull FragmentContainerView map,
            @NonNull RecyclerView rvFloating, @NonNull RecyclerView rvSearch) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnResearch = btnResearch;
        this.loading = loading;
        this.lyFloating = lyFloating;
        this.map = map;
        this.rvFloating = rvFloating;
        this.rvSearch = rvSearch;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @SuppressWarnings("unused")
    @NonNull
    public static NaverMapViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @SuppressWarnings("unused")
    @NonNull
    public static NaverMapViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached; with attachToParent true, parent must be non-null for addView to
        // succeed, and the view is added after parent's existing children.
        View root = inflater.inflate(R.layout.naver_map_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @SuppressWarnings("unused")
    @NonNull
    public static NaverMapViewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btnBack;
            AppCompatButton btnBack = ViewBindings.findChildViewById(rootView, R.id.btnBack);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnResearch;
            AppCompatButton btnResearch = ViewBindings.findChildViewById(rootView, R.id.btnResearch);
            if (btnResearch == null) {
                break missingId;
            }

            id = R.id.loading;
            // Found as a plain View because it is wrapped in a binding below rather than stored
            // directly.
            View loading = ViewBindings.findChildViewById(rootView, R.id.loading);
            if (loading == null) {
                break missingId;
            }
            // The nested binding is built as soon as the view is found, before lyFloating and
            // later children are searched; id still holds R.id.loading at this point.
            LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

            id = R.id.lyFloating;
            LinearLayout lyFloating = ViewBindings.findChildViewById(rootView, R.id.lyFloating);
            if (lyFloating == null) {
                break missingId;
            }

            id = R.id.map;
            FragmentContainerView map = ViewBindings.findChildViewById(rootView, R.id.map);
            if (map == null) {
                break missingId;
            }

            id = R.id.rvFloating;
            RecyclerView rvFloating = ViewBindings.findChildViewById(rootView, R.id.rvFloating);
            if (rvFloating == null) {
                break missingId;
            }

            id = R.id.rvSearch;
            RecyclerView rvSearch = ViewBindings.findChildViewById(rootView, R.id.rvSearch);
            if (rvSearch == null) {
                break missingId;
            }

            // Only the root is cast here; it must be a ConstraintLayout, else a ClassCastException
            // follows even though every child was found.
            return new NaverMapViewBinding((ConstraintLayout) rootView, btnBack, btnResearch,
                    binding_loading, lyFloating, map, rvFloating, rvSearch);
        }
        // Example: if map is missing, id was last set to R.id.map, so the message ends with
        // :id/map, and rvFloating and rvSearch are never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
