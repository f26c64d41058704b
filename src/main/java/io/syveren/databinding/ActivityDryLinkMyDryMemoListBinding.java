/*
 * Maps the views of activity_dry_link_my_dry_memo_list onto typed fields. inflate builds that
 * layout and hands its root to bind. bind finds each required child by id, turns the loading,
 * empty-message and toolbar includes into their own bindings, and passes everything to the private
 * constructor. A missing id throws instead of yielding a partial binding, and the root must be a
 * ConstraintLayout.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ActivityDryLinkMyDryMemoListBinding implements ViewBinding {
    /**
     * Exposed only through getRoot; it is the tree in which bind searched for every other field.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Declared as TextView, so in bind a view under R.id.btnCreate that is not a TextView fails
     * its assignment with ClassCastException.
     */
    @NonNull
    public final TextView btnCreate;

    @NonNull
    public final ImageView ivProfile;

    @NonNull
    public final LayoutLoadingBinding loading;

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

    @NonNull
    public final TextView tvName;

    @NonNull
    public final View view34;

    /**
     * Only bind calls this, after each argument has been checked for null.
     */
    private ActivityDryLinkMyDryMemoListBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView btnCreate, @NonNull ImageView ivProfile,
            @NonNull LayoutLoadingBinding loading,
            @NonNull ViewEmptyMsgBinding lyEmptyMassage,
            @NonNull NestedScrollView nestedScrollView, @NonNull RecyclerView rvList,
            @NonNull TextView textView105, @NonNull TextView textView141,
            @NonNull LayoutToolbarBinding toolbar, @NonNull TextView tvName,
            @NonNull View view34) {
        this.rootView = rootView;
        this.btnCreate = btnCreate;
        this.ivProfile = ivProfile;
        this.loading = loading;
        this.lyEmptyMassage = lyEmptyMassage;
        this.nestedScrollView = nestedScrollView;
        this.rvList = rvList;
        this.textView105 = textView105;
        this.textView141 = textView141;
        this.toolbar = toolbar;
        this.tvName = tvName;
        this.view34 = view34;
    }

    /**
     * Covariant return, so callers get the ConstraintLayout root without casting.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDryLinkMyDryMemoListBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so nothing is attached and the root gets no layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDryLinkMyDryMemoListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is always false here, so the parent can supply layout params while the attach
        // below stays under the caller's flag; parent must be non-null when that flag is true.
        View root = inflater.inflate(R.layout.activity_dry_link_my_dry_memo_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * For example, if ivProfile is missing, no lookup after it runs, and the message names
     * ivProfile. rootView must also be a ConstraintLayout for the cast in the final constructor
     * call to succeed.
     */
    @NonNull
    public static ActivityDryLinkMyDryMemoListBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.btnCreate;
            TextView btnCreate = ViewBindings.findChildViewById(rootView, id);
            if (btnCreate == null) {
                break missingId;
            }

            id = R.id.ivProfile;
            ImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
            if (ivProfile == null) {
                break missingId;
            }

            id = R.id.loading;
            View loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }
            // Each include is bound as soon as its view is found, so the constructor gets ready
            // bindings for loading, lyEmptyMassage and toolbar.
            LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

            id = R.id.lyEmptyMassage;
            View lyEmptyMassage = ViewBindings.findChildViewById(rootView, id);
            if (lyEmptyMassage == null) {
                break missingId;
            }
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

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.view34;
            View view34 = ViewBindings.findChildViewById(rootView, id);
            if (view34 == null) {
                break missingId;
            }

            // Argument order must match the constructor. textView105, textView141 and tvName are
            // all TextViews, so a swap would compile unnoticed.
            return new ActivityDryLinkMyDryMemoListBinding((ConstraintLayout) rootView, btnCreate,
                    ivProfile, binding_loading, binding_lyEmptyMassage, nestedScrollView, rvList,
                    textView105, textView141, binding_toolbar, tvName, view34);
        }
        // Resource name of the failed id, e.g. io.syveren:id/tvName, so the error names the
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        // Reports the missing view by its resource name at bind time instead of leaving a null
        // field to fail later.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
