/*
 * Binds the list screen layout to typed fields: inflate creates the view tree, and bind resolves
 * eight required children by id in a fixed order, stopping and throwing at the first one absent.
 * Three of the children, loading, lyEmptyMassage and toolbar, are wrapped in their own binding
 * classes, so callers reach their contents through nested objects. Every instance is built by
 * bind, so all fields are non-null once a holder exists.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ActivityDryLinkUserMyDryListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton btnEmpty;

    @NonNull
    public final LayoutLoadingBinding loading;

    /**
     * Nested binding for the view with id lyEmptyMassage, produced by ViewEmptyMsgBinding.bind;
     * the raw view is not kept as a field.
     */
    @NonNull
    public final ViewEmptyMsgBinding lyEmptyMassage;

    @NonNull
    public final NestedScrollView nestedScrollView;

    @NonNull
    public final RecyclerView rvList;

    @NonNull
    public final TextView textView105;

    @NonNull
    public final TextView textView141;

    @NonNull
    public final LayoutToolbarBinding toolbar;

    /**
     * Private; bind is the only caller and passes only references it has already checked for null.
     */
    private ActivityDryLinkUserMyDryListBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatButton btnEmpty, @NonNull LayoutLoadingBinding loading,
            @NonNull ViewEmptyMsgBinding lyEmptyMassage,
            @NonNull NestedScrollView nestedScrollView, @NonNull RecyclerView rvList,
            @NonNull TextView textView105, @NonNull TextView textView141,
            @NonNull LayoutToolbarBinding toolbar) {
        this.rootView = rootView;
        this.btnEmpty = btnEmpty;
        this.loading = loading;
        this.lyEmptyMassage = lyEmptyMassage;
        this.nestedScrollView = nestedScrollView;
        this.rvList = rvList;
        this.textView105 = textView105;
        this.textView141 = textView141;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDryLinkUserMyDryListBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is inflated without container layout parameters and left
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDryLinkUserMyDryListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // False stops the inflater from attaching, so attachment happens at most once, through
        // addView below, and only if requested; passing true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_dry_link_user_my_dry_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDryLinkUserMyDryListBinding bind(@NonNull View rootView) {
        // Any missing view breaks out of the block; id then names the view that was not found.
        int id;
        // Order matters for the message: with both rvList and textView141 missing, the block
        // breaks at rvList first, and that is the id reported.
        missingId: {
            id = R.id.btnEmpty;
            AppCompatButton btnEmpty = ViewBindings.findChildViewById(rootView, id);
            if (btnEmpty == null) {
                break missingId;
            }

            id = R.id.loading;
            View loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }
            LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

            id = R.id.lyEmptyMassage;
            View lyEmptyMassage = ViewBindings.findChildViewById(rootView, id);
            if (lyEmptyMassage == null) {
                break missingId;
            }
            // As with loading above, only the nested binding is passed on to the constructor.
            ViewEmptyMsgBinding binding_lyEmptyMassage = ViewEmptyMsgBinding.bind(lyEmptyMassage);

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

            id = R.id.textView141;
            TextView textView141 = ViewBindings.findChildViewById(rootView, id);
            if (textView141 == null) {
                break missingId;
            }

            id = R.id.toolbar;
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

            // Reached only after all eight lookups succeed; rootView must be a ConstraintLayout or
            // the cast throws.
            return new ActivityDryLinkUserMyDryListBinding((ConstraintLayout) rootView, btnEmpty,
                    binding_loading, binding_lyEmptyMassage, nestedScrollView, rvList, textView105,
                    textView141, binding_toolbar);
        }
        // id still holds the value from the lookup that failed, which getResourceName turns into a
        // readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
