/*
 * Binds the dialog_agree layout to typed fields so callers reach its buttons, check boxes, text
 * views and sub-layouts without their own id lookups. Both inflate overloads build the view tree
 * from the layout and pass its root to bind. A caller can also call bind directly on a tree it
 * already has, and the same checks apply either way. bind finds each required child by id and
 * wraps the included loading layout in its own LayoutLoadingBinding. It then hands everything to
 * the private constructor, so every instance holds a full set of non-null final references.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class DialogAgreeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton btnOk;

    @NonNull
    public final CheckBox cbAllAgree;

    @NonNull
    public final CheckBox cbMarketingAgree;

    @NonNull
    public final CheckBox cbPrivacyAgree;

    @NonNull
    public final CheckBox cbServiceAgree;

    /**
     * Holds the binding for the included loading layout rather than the raw View, so that layout's
     * inner views are reached through this object's fields.
     */
    @NonNull
    public final LayoutLoadingBinding loading;

    @NonNull
    public final ConstraintLayout lyAllAgree;

    /**
     * Same object as the root. bind casts the root instead of searching for an id, so lyConstraint
     * and getRoot() return the same ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout lyConstraint;

    @NonNull
    public final ConstraintLayout lyMarketingAgree;

    @NonNull
    public final ConstraintLayout lyPrivacyAgree;

    @NonNull
    public final ConstraintLayout lyServiceAgree;

    @NonNull
    public final TextView tvAllAgree;

    @NonNull
    public final TextView tvMarketing;

    @NonNull
    public final TextView tvMarketingView;

    @NonNull
    public final TextView tvPrivacy;

    @NonNull
    public final TextView tvPrivacyView;

    @NonNull
    public final TextView tvService;

    @NonNull
    public final TextView tvServiceView;

    @NonNull
    public final View view3;

    /**
     * Only bind calls this, and only after every lookup has returned a view, so no field of a
     * built binding is null.
     */
    private DialogAgreeBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btnOk,
            @NonNull CheckBox cbAllAgree, @NonNull CheckBox cbMarketingAgree,
            @NonNull CheckBox cbPrivacyAgree, @NonNull CheckBox cbServiceAgree,
            @NonNull LayoutLoadingBinding loading, @NonNull ConstraintLayout lyAllAgree,
            @NonNull ConstraintLayout lyConstraint, @NonNull ConstraintLayout lyMarketingAgree,
            @NonNull ConstraintLayout lyPrivacyAgree, @NonNull ConstraintLayout lyServiceAgree,
            @NonNull TextView tvAllAgree, @NonNull TextView tvMarketing,
            @NonNull TextView tvMarketingView, @NonNull TextView tvPrivacy,
            @NonNull TextView tvPrivacyView, @NonNull TextView tvService,
            @NonNull TextView tvServiceView, @NonNull View view3) {
        this.rootView = rootView;
        this.btnOk = btnOk;
        this.cbAllAgree = cbAllAgree;
        this.cbMarketingAgree = cbMarketingAgree;
        this.cbPrivacyAgree = cbPrivacyAgree;
        this.cbServiceAgree = cbServiceAgree;
        this.loading = loading;
        this.lyAllAgree = lyAllAgree;
        this.lyConstraint = lyConstraint;
        this.lyMarketingAgree = lyMarketingAgree;
        this.lyPrivacyAgree = lyPrivacyAgree;
        this.lyServiceAgree = lyServiceAgree;
        this.tvAllAgree = tvAllAgree;
        this.tvMarketing = tvMarketing;
        this.tvMarketingView = tvMarketingView;
        this.tvPrivacy = tvPrivacy;
        this.tvPrivacyView = tvPrivacyView;
        this.tvService = tvService;
        this.tvServiceView = tvServiceView;
        this.view3 = view3;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAgreeBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root gets no layout params from a container and stays detached
        // until the caller adds getRoot() somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAgreeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater always gets false, so parent only supplies layout params here and attaching
        // is done separately below. With attachToParent true, parent must be non-null or addView
        // throws a NullPointerException.
        View root = inflater.inflate(R.layout.dialog_agree, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Throws if the inflated tree lacks any required id, so a returned binding is always
        // complete.
        return bind(root);
    }

    @NonNull
    public static DialogAgreeBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // Each step sets id before its lookup, so a null result breaks out with id still naming
        // that view. The 18 lookups run in this fixed order, and the first absent view stops the
        // search.
        missingId: {
            id = R.id.btnOk;
            // findChildViewById searches the root's descendants, not the root itself. The result
            // is cast to the declared type, so a view with this id but another class throws
            // ClassCastException.
            AppCompatButton btnOk = ViewBindings.findChildViewById(rootView, id);
            if (btnOk == null) {
                break missingId;
            }

            id = R.id.cbAllAgree;
            CheckBox cbAllAgree = ViewBindings.findChildViewById(rootView, id);
            if (cbAllAgree == null) {
                break missingId;
            }

            id = R.id.cbMarketingAgree;
            CheckBox cbMarketingAgree = ViewBindings.findChildViewById(rootView, id);
            if (cbMarketingAgree == null) {
                break missingId;
            }

            id = R.id.cbPrivacyAgree;
            CheckBox cbPrivacyAgree = ViewBindings.findChildViewById(rootView, id);
            if (cbPrivacyAgree == null) {
                break missingId;
            }

            id = R.id.cbServiceAgree;
            CheckBox cbServiceAgree = ViewBindings.findChildViewById(rootView, id);
            if (cbServiceAgree == null) {
                break missingId;
            }

            id = R.id.loading;
            // The include is fetched as a plain View, because its own binding class resolves the
            // views inside it.
            View loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }
            // Runs only after the null check, so the nested bind never receives null.
            LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

            id = R.id.lyAllAgree;
            ConstraintLayout lyAllAgree = ViewBindings.findChildViewById(rootView, id);
            if (lyAllAgree == null) {
                break missingId;
            }

            // The root is cast here rather than looked up by id. A root that is not a
            // ConstraintLayout fails with ClassCastException, before the remaining lookups run.
            ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

            id = R.id.lyMarketingAgree;
            ConstraintLayout lyMarketingAgree = ViewBindings.findChildViewById(rootView, id);
            if (lyMarketingAgree == null) {
                break missingId;
            }

            id = R.id.lyPrivacyAgree;
            ConstraintLayout lyPrivacyAgree = ViewBindings.findChildViewById(rootView, id);
            if (lyPrivacyAgree == null) {
                break missingId;
            }

            id = R.id.lyServiceAgree;
            ConstraintLayout lyServiceAgree = ViewBindings.findChildViewById(rootView, id);
            if (lyServiceAgree == null) {
                break missingId;
            }

            id = R.id.tvAllAgree;
            TextView tvAllAgree = ViewBindings.findChildViewById(rootView, id);
            if (tvAllAgree == null) {
                break missingId;
            }

            id = R.id.tvMarketing;
            TextView tvMarketing = ViewBindings.findChildViewById(rootView, id);
            if (tvMarketing == null) {
                break missingId;
            }

            id = R.id.tvMarketingView;
            TextView tvMarketingView = ViewBindings.findChildViewById(rootView, id);
            if (tvMarketingView == null) {
                break missingId;
            }

            id = R.id.tvPrivacy;
            TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (tvPrivacy == null) {
                break missingId;
            }

            id = R.id.tvPrivacyView;
            TextView tvPrivacyView = ViewBindings.findChildViewById(rootView, id);
            if (tvPrivacyView == null) {
                break missingId;
            }

            id = R.id.tvService;
            TextView tvService = ViewBindings.findChildViewById(rootView, id);
            if (tvService == null) {
                break missingId;
            }

            id = R.id.tvServiceView;
            TextView tvServiceView = ViewBindings.findChildViewById(rootView, id);
            if (tvServiceView == null) {
                break missingId;
            }

            id = R.id.view3;
            View view3 = ViewBindings.findChildViewById(rootView, id);
            if (view3 == null) {
                break missingId;
            }

            return new DialogAgreeBinding((ConstraintLayout) rootView, btnOk, cbAllAgree,
                    cbMarketingAgree, cbPrivacyAgree, cbServiceAgree, binding_loading, lyAllAgree,
                    lyConstraint, lyMarketingAgree, lyPrivacyAgree, lyServiceAgree, tvAllAgree,
                    tvMarketing, tvMarketingView, tvPrivacy, tvPrivacyView, tvService,
                    tvServiceView, view3);
        }
        // Example: if the layout lacks tvPrivacy, the block breaks with id equal to
        // R.id.tvPrivacy. getResourceName then returns its full name in package:id/tvPrivacy form,
        // and that name is appended to the message below.
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException here signals a missing view, not a null argument. Callers of
        // inflate or bind see this type when the layout and binding disagree.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
