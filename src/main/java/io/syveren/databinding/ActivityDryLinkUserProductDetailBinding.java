/*
 * Binds the product detail layout to typed fields: inflate builds the view tree from its resource,
 * and bind resolves sixteen required children by id, wrapping the loading and toolbar views in
 * their own binding objects. bind checks each id in turn and, on the first one absent, throws with
 * that id's resource name instead of returning a holder. Both inflate overloads funnel into bind,
 * so every holder carries a complete, non-null set of references taken from a single root.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Instances are made only through bind, which calls the private constructor; fields are final, so
 * a holder's references never change after construction.
 */
public final class ActivityDryLinkUserProductDetailBinding implements ViewBinding {
    /**
     * Top view of the layout, returned by getRoot; private, so outside code reaches it only
     * through that method.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton btnSubscribe;

    /**
     * A LayoutLoadingBinding built from the view with id loading, not the view itself.
     */
    @NonNull
    public final LayoutLoadingBinding loading;

    @NonNull
    public final NestedScrollView nestedScrollView;

    @NonNull
    public final TextView tbDryCount;

    @NonNull
    public final TextView textView128;

    @NonNull
    public final TextView textView129;

    @NonNull
    public final TextView textView130;

    @NonNull
    public final TextView textView131;

    @NonNull
    public final TextView textView150;

    @NonNull
    public final TextView textView151;

    /**
     * Likewise a nested LayoutToolbarBinding built from the view with id toolbar.
     */
    @NonNull
    public final LayoutToolbarBinding toolbar;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvDryPeriod;

    @NonNull
    public final TextView tvPrice;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final View view28;

    private ActivityDryLinkUserProductDetailBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatButton btnSubscribe, @NonNull LayoutLoadingBinding loading,
            @NonNull NestedScrollView nestedScrollView, @NonNull TextView tbDryCount,
            @NonNull TextView textView128, @NonNull TextView textView129,
            @NonNull TextView textView130, @NonNull TextView textView131,
            @NonNull TextView textView150, @NonNull TextView textView151,
            @NonNull LayoutToolbarBinding toolbar, @NonNull TextView tvDesc,
            @NonNull TextView tvDryPeriod, @NonNull TextView tvPrice, @NonNull TextView tvTitle,
            @NonNull View view28) {
        this.rootView = rootView;
        this.btnSubscribe = btnSubscribe;
        this.loading = loading;
        this.nestedScrollView = nestedScrollView;
        this.tbDryCount = tbDryCount;
        this.textView128 = textView128;
        this.textView129 = textView129;
        this.textView130 = textView130;
        this.textView131 = textView131;
        this.textView150 = textView150;
        this.textView151 = textView151;
        this.toolbar = toolbar;
        this.tvDesc = tvDesc;
        this.tvDryPeriod = tvDryPeriod;
        this.tvPrice = tvPrice;
        this.tvTitle = tvTitle;
        this.view28 = view28;
    }

    /**
     * Satisfies ViewBinding with the narrower ConstraintLayout type, so callers need no cast to
     * use layout-specific methods on the root.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDryLinkUserProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as calling the three-argument form with no parent and no attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDryLinkUserProductDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching; when parent is non-null, it still
        // shapes the root's layout parameters.
        View root = inflater.inflate(R.layout.activity_dry_link_user_product_detail, parent, false);
        // A true attachToParent with a null parent throws at addView, so callers must pair it with
        // a real parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so if it throws, the root may already be a child of parent.
        return bind(root);
    }

    @NonNull
    public static ActivityDryLinkUserProductDetailBinding bind(@NonNull View rootView) {
        // Any missing view breaks out of the block; id then names the view that was not found.
        int id;
        // Lookups follow field order. For example, if tvDesc and view28 are both missing, the
        // break happens at tvDesc, id keeps R.id.tvDesc, and view28 is never checked.
        missingId: {
            id = R.id.btnSubscribe;
            AppCompatButton btnSubscribe = ViewBindings.findChildViewById(rootView, id);
            if (btnSubscribe == null) {
                break missingId;
            }

            id = R.id.loading;
            View loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }
            // Only the nested binding reaches the constructor; the raw loading view is not stored.
            LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

            id = R.id.nestedScrollView;
            NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
            if (nestedScrollView == null) {
                break missingId;
            }

            id = R.id.tbDryCount;
            TextView tbDryCount = ViewBindings.findChildViewById(rootView, id);
            if (tbDryCount == null) {
                break missingId;
            }

            id = R.id.textView128;
            TextView textView128 = ViewBindings.findChildViewById(rootView, id);
            if (textView128 == null) {
                break missingId;
            }

            id = R.id.textView129;
            TextView textView129 = ViewBindings.findChildViewById(rootView, id);
            if (textView129 == null) {
                break missingId;
            }

            id = R.id.textView130;
            TextView textView130 = ViewBindings.findChildViewById(rootView, id);
            if (textView130 == null) {
                break missingId;
            }

            id = R.id.textView131;
            TextView textView131 = ViewBindings.findChildViewById(rootView, id);
            if (textView131 == null) {
                break missingId;
            }

            id = R.id.textView150;
            TextView textView150 = ViewBindings.findChildViewById(rootView, id);
            if (textView150 == null) {
                break missingId;
            }

            id = R.id.textView151;
            TextView textView151 = ViewBindings.findChildViewById(rootView, id);
            if (textView151 == null) {
                break missingId;
            }

            id = R.id.toolbar;
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // Same for the toolbar: its view is found first, then wrapped.
            LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

            id = R.id.tvDesc;
            TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvDesc == null) {
                break missingId;
            }

            id = R.id.tvDryPeriod;
            TextView tvDryPeriod = ViewBindings.findChildViewById(rootView, id);
            if (tvDryPeriod == null) {
                break missingId;
            }

            id = R.id.tvPrice;
            TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvPrice == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.view28;
            View view28 = ViewBindings.findChildViewById(rootView, id);
            if (view28 == null) {
                break missingId;
            }

            // All sixteen references are known non-null here; the cast to ConstraintLayout throws
            // if bind was handed a root of another type.
            return new ActivityDryLinkUserProductDetailBinding((ConstraintLayout) rootView,
                    btnSubscribe, binding_loading, nestedScrollView, tbDryCount, textView128,
                    textView129, textView130, textView131, textView150, textView151,
                    binding_toolbar, tvDesc, tvDryPeriod, tvPrice, tvTitle, view28);
        }
        // Resource name of the failing id, in the package:id/entry form, so the message names the
        // view rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        // Signals the missing view with a NullPointerException instead of a null return, so no
        // partly bound holder is ever returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
