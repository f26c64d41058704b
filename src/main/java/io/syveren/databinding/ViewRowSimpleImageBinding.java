/*
 * Binds the simple image row: a LinearLayout root with descendants lySimpleImageItem, a
 * ConstraintLayout, and ivSimpleImage, an ImageView. bind checks the ImageView first, then takes
 * the root as lySimpleImage, then checks the ConstraintLayout. It throws through defaultBind at
 * the first missing id. The root is thus held twice, as rootView and as lySimpleImage.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * A view binding class for the view_row_simple_image.xml layout.
 */
public final class ViewRowSimpleImageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivSimpleImage;

    /**
     * Same object as rootView; bind takes it from the root, not by id.
     */
    @NonNull
    public final LinearLayout lySimpleImage;

    @NonNull
    public final ConstraintLayout lySimpleImageItem;

    private ViewRowSimpleImageBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivSimpleImage, @NonNull LinearLayout lySimpleImage,
            @NonNull ConstraintLayout lySimpleImageItem) {
        this.rootView = rootView;
        this.ivSimpleImage = ivSimpleImage;
        this.lySimpleImage = lySimpleImage;
        this.lySimpleImageItem = lySimpleImageItem;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewRowSimpleImageBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation with no parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewRowSimpleImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching happens only through addView below, which needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.view_row_simple_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewRowSimpleImageBinding bind(@NonNull View rootView) {
        ImageView ivSimpleImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.ivSimpleImage);
        if (ivSimpleImage == null) {
            return defaultBind(rootView, R.id.ivSimpleImage);
        }
        // This cast runs between the two lookups, so a wrong root type is reported only when
        // ivSimpleImage exists, and before lySimpleImageItem is checked.
        LinearLayout lySimpleImage = (LinearLayout) rootView;
        ConstraintLayout lySimpleImageItem = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.lySimpleImageItem);
        if (lySimpleImageItem == null) {
            return defaultBind(rootView, R.id.lySimpleImageItem);
        }
        return new ViewRowSimpleImageBinding((LinearLayout) rootView, ivSimpleImage, lySimpleImage,
                lySimpleImageItem);
    }

    @NonNull
    private static ViewRowSimpleImageBinding defaultBind(@NonNull View view, @IdRes int missingId) {
        // Always throws; the return type only lets bind put a return before the call.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
