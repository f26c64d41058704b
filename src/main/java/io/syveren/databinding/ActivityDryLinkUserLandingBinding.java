/*
 * Binds the landing screen layout: inflate builds the view tree from its resource, and bind looks
 * up the two required children, an image view and the toolbar, returning a holder only if both are
 * found.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ActivityDryLinkUserLandingBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivLanding;

    /**
     * Stores the toolbar's own binding, made by LayoutToolbarBinding.bind from the found view.
     */
    @NonNull
    public final LayoutToolbarBinding toolbar;

    private ActivityDryLinkUserLandingBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivLanding, @NonNull LayoutToolbarBinding toolbar) {
        this.rootView = rootView;
        this.ivLanding = ivLanding;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDryLinkUserLandingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDryLinkUserLandingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters here; attaching is done below by addView,
        // which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_dry_link_user_landing, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDryLinkUserLandingBinding bind(@NonNull View rootView) {
        // Any missing view breaks out of the block; id then names the view that was not found.
        int id;
        // ivLanding is checked before toolbar, so if both are missing, the exception names
        // ivLanding.
        missingId: {
            id = R.id.ivLanding;
            ImageView ivLanding = ViewBindings.findChildViewById(rootView, id);
            if (ivLanding == null) {
                break missingId;
            }

            id = R.id.toolbar;
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

            // The cast requires the root handed to bind to be a ConstraintLayout.
            return new ActivityDryLinkUserLandingBinding((ConstraintLayout) rootView, ivLanding,
                    binding_toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
