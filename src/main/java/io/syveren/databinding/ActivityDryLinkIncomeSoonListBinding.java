/*
 * Ties the views of activity_dry_link_income_soon_list to typed fields. inflate creates the tree
 * from that layout and passes its root to bind. bind finds each required child by id and wraps the
 * loading, empty-message and toolbar includes in their own binding objects. Only when every lookup
 * succeeds does it build the instance; any missing id throws instead. The root must be a
 * ConstraintLayout, because bind casts it to one.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Every field is final, and every field is non-null once construction ends, because the private
 * constructor is reachable only from bind.
 */
public final class ActivityDryLinkIncomeSoonListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton btnEmpty;

    @NonNull
    public final ImageView imageView43;

    @NonNull
    public final LayoutLoadingBinding loading;

    /**
     * Holds the binding of the included empty-message section. bind builds it with
     * ViewEmptyMsgBinding.bind from the view found under R.id.lyEmptyMassage; the field and the id
     * share that name.
     */
    @NonNull
    public final ViewEmptyMsgBinding lyEmptyMassage;

    @NonNull
    public final ConstraintLayout lyIncomeSoonGuide;

    @NonNull
    public final NestedScrollView nestedScrollView;

    @NonNull
    public final RecyclerView rvList;

    @NonNull
    public final TextView textView105;

    @NonNull
    public final TextView textView161;

    @NonNull
    public final TextView textView96;

    @NonNull
    public final LayoutToolbarBinding toolbar;

    @NonNull
    public final TextView tvPriceSum;

    @NonNull
    public final View view32;

    /**
     * Called only from bind, whose arguments have each been null-checked, and it only stores the
     * references.
     */
    private ActivityDryLinkIncomeSoonListBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatButton btnEmpty, @NonNull ImageView imageView43,
            @NonNull LayoutLoadingBinding loading,
            @NonNull ViewEmptyMsgBinding lyEmptyMassage,
            @NonNull ConstraintLayout lyIncomeSoonGuide,
            @NonNull NestedScrollView nestedScrollView, @NonNull RecyclerView rvList,
            @NonNull TextView textView105, @NonNull TextView textView161,
            @NonNull TextView textView96, @NonNull LayoutToolbarBinding toolbar,
            @NonNull TextView tvPriceSum, @NonNull View view32) {
        this.rootView = rootView;
        this.btnEmpty = btnEmpty;
        this.imageView43 = imageView43;
        this.loading = loading;
        this.lyEmptyMassage = lyEmptyMassage;
        this.lyIncomeSoonGuide = lyIncomeSoonGuide;
        this.nestedScrollView = nestedScrollView;
        this.rvList = rvList;
        this.textView105 = textView105;
        this.textView161 = textView161;
        this.textView96 = textView96;
        this.toolbar = toolbar;
        this.tvPriceSum = tvPriceSum;
        this.view32 = view32;
    }

    /**
     * Narrows the return type to ConstraintLayout, so callers need no cast to use the root.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root is neither given layout params from a parent nor attached anywhere.
     */
    @NonNull
    public static ActivityDryLinkIncomeSoonListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDryLinkIncomeSoonListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach; that happens next, only when the caller asks, and
        // parent must then be non-null.
        View root = inflater.inflate(R.layout.activity_dry_link_income_soon_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Requires every id below to exist under rootView, and the first one not found decides the
     * exception. For example, if lyIncomeSoonGuide and tvPriceSum are both missing, the message
     * names lyIncomeSoonGuide, because its break skips the rest.
     */
    @NonNull
    public static ActivityDryLinkIncomeSoonListBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.btnEmpty;
            AppCompatButton btnEmpty = ViewBindings.findChildViewById(rootView, id);
            if (btnEmpty == null) {
                break missingId;
            }

            id = R.id.imageView43;
            ImageView imageView43 = ViewBindings.findChildViewById(rootView, id);
            if (imageView43 == null) {
                break missingId;
            }

            id = R.id.loading;
            View loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }
            // The included loading layout is bound here, so its children are ready before the
            // search continues.
            LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

            id = R.id.lyEmptyMassage;
            View lyEmptyMassage = ViewBindings.findChildViewById(rootView, id);
            if (lyEmptyMassage == null) {
                break missingId;
            }
            // The second include is wrapped the same way; the constructor receives this binding,
            // not the raw view.
            ViewEmptyMsgBinding binding_lyEmptyMassage = ViewEmptyMsgBinding.bind(lyEmptyMassage);

            id = R.id.lyIncomeSoonGuide;
            ConstraintLayout lyIncomeSoonGuide = ViewBindings.findChildViewById(rootView, id);
            if (lyIncomeSoonGuide == null) {
                break missingId;
            }

            id = R.id.nestedScrollView;
            NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
            if (nestedScrollView == null) {
                break missingId;
            }

            id = R.id.rvList;
            RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
            if (rvList == null) {
                break missingId;
            }

            id = R.id.textView105;
            TextView textView105 = ViewBindings.findChildViewById(rootView, id);
            if (textView105 == null) {
                break missingId;
            }

            id = R.id.textView161;
            TextView textView161 = ViewBindings.findChildViewById(rootView, id);
            if (textView161 == null) {
                break missingId;
            }

            id = R.id.textView96;
            TextView textView96 = ViewBindings.findChildViewById(rootView, id);
            if (textView96 == null) {
                break missingId;
            }

            id = R.id.toolbar;
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

            id = R.id.tvPriceSum;
            TextView tvPriceSum = ViewBindings.findChildViewById(rootView, id);
            if (tvPriceSum == null) {
                break missingId;
            }

            id = R.id.view32;
            View view32 = ViewBindings.findChildViewById(rootView, id);
            if (view32 == null) {
                break missingId;
            }

            // The argument list must follow the constructor's order. textView105, textView161,
            // textView96 and tvPriceSum share a type, so a swap would compile and bind the wrong
            // views.
            return new ActivityDryLinkIncomeSoonListBinding((ConstraintLayout) rootView, btnEmpty,
                    imageView43, binding_loading, binding_lyEmptyMassage, lyIncomeSoonGuide,
                    nestedScrollView, rvList, textView105, textView161, textView96,
                    binding_toolbar, tvPriceSum, view32);
        }
        // Resource name of the failed id, e.g. io.syveren:id/rvList, so the error names the view
        // rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing here, with the resource name, turns a missing id into an error at bind time
        // rather than a null field found later.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
