/*
 * Connects the credit-card screen layout to typed references: inflate turns the layout resource
 * into a view tree, and bind walks that tree to find twenty-one required children by id. Both
 * inflate overloads end in bind, so every holder comes from one successful pass over a single
 * root. The loading and toolbar children are wrapped in their own binding objects rather than
 * stored as raw views. If any required id is absent, no holder is built and bind throws instead,
 * naming the first id it could not find.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
 * Fields are final and are assigned only by the private constructor, which only bind calls, so a
 * holder never exists with an unset reference.
 */
public final class ActivityDryLinkUserCreditCardBinding implements ViewBinding {
    /**
     * The layout's top view, private so outside code reaches it only through getRoot; bind fills
     * it by casting the root it was given to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton btnCancel;

    @NonNull
    public final AppCompatButton btnChangeCard;

    @NonNull
    public final AppCompatButton btnCreateCard;

    @NonNull
    public final AppCompatButton btnEmpty;

    /**
     * Holds the nested binding built from the view with id loading, not the view itself, so that
     * view's children are reached through this object.
     */
    @NonNull
    public final LayoutLoadingBinding loading;

    @NonNull
    public final LinearLayout lyCardInfo;

    @NonNull
    public final ConstraintLayout lyEmpty;

    @NonNull
    public final LinearLayout lyNextPayment;

    @NonNull
    public final NestedScrollView nestedScrollView;

    @NonNull
    public final RecyclerView rvCardList;

    @NonNull
    public final TextView textView105;

    @NonNull
    public final TextView textView113;

    @NonNull
    public final TextView textView118;

    @NonNull
    public final TextView textView119;

    @NonNull
    public final TextView textView127;

    /**
     * Likewise the nested binding built from the view with id toolbar.
     */
    @NonNull
    public final LayoutToolbarBinding toolbar;

    @NonNull
    public final TextView tvNextPaymentDate;

    @NonNull
    public final TextView tvNextPaymentTitle;

    @NonNull
    public final TextView tvPaymentCard;

    @NonNull
    public final View view26;

    @NonNull
    public final View view27;

    /**
     * Private so instances come only from bind, after every argument has been checked non-null; it
     * only stores what it is given.
     */
    private ActivityDryLinkUserCreditCardBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatButton btnCancel, @NonNull AppCompatButton btnChangeCard,
            @NonNull AppCompatButton btnCreateCard, @NonNull AppCompatButton btnEmpty,
            @NonNull LayoutLoadingBinding loading, @NonNull LinearLayout lyCardInfo,
            @NonNull ConstraintLayout lyEmpty, @NonNull LinearLayout lyNextPayment,
            @NonNull NestedScrollView nestedScrollView, @NonNull RecyclerView rvCardList,
            @NonNull TextView textView105, @NonNull TextView textView113, @NonNull TextView textView118,
            @NonNull TextView textView119, @NonNull TextView textView127,
            @NonNull LayoutToolbarBinding toolbar, @NonNull TextView tvNextPaymentDate,
            @NonNull TextView tvNextPaymentTitle, @NonNull TextView tvPaymentCard,
            @NonNull View view26, @NonNull View view27) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnChangeCard = btnChangeCard;
        this.btnCreateCard = btnCreateCard;
        this.btnEmpty = btnEmpty;
        this.loading = loading;
        this.lyCardInfo = lyCardInfo;
        this.lyEmpty = lyEmpty;
        this.lyNextPayment = lyNextPayment;
        this.nestedScrollView = nestedScrollView;
        this.rvCardList = rvCardList;
        this.textView105 = textView105;
        this.textView113 = textView113;
        this.textView118 = textView118;
        this.textView119 = textView119;
        this.textView127 = textView127;
        this.toolbar = toolbar;
        this.tvNextPaymentDate = tvNextPaymentDate;
        this.tvNextPaymentTitle = tvNextPaymentTitle;
        this.tvPaymentCard = tvPaymentCard;
        this.view26 = view26;
        this.view27 = view27;
    }

    /**
     * Returns the view bind received, which is the top of the tree every other field was found in.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDryLinkUserCreditCardBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout parameters from a container and is
        // not attached anywhere; the caller must place it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDryLinkUserCreditCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // False is passed even when attaching, so the parent only supplies layout parameters for
        // the root; any attach is done by the addView below.
        View root = inflater.inflate(R.layout.activity_dry_link_user_credit_card, parent, false);
        if (attachToParent) {
            // A true attachToParent needs a non-null parent, since addView is called on it
            // directly.
            parent.addView(root);
        }
        // bind runs after any attach, so if it throws, the root may already be a child of parent.
        return bind(root);
    }

    @NonNull
    public static ActivityDryLinkUserCreditCardBinding bind(@NonNull View rootView) {
        // Any missing view breaks out of the block; id then names the view that was not found.
        int id;
        // Lookups run in a fixed order and stop at the first failure, so only one missing id is
        // reported even if several are absent. For example, if btnCancel is found but
        // btnChangeCard is not, id is left as R.id.btnChangeCard and no later id is looked up.
        missingId: {
            id = R.id.btnCancel;
            AppCompatButton btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btnChangeCard;
            AppCompatButton btnChangeCard = ViewBindings.findChildViewById(rootView, id);
            if (btnChangeCard == null) {
                break missingId;
            }

            id = R.id.btnCreateCard;
            AppCompatButton btnCreateCard = ViewBindings.findChildViewById(rootView, id);
            if (btnCreateCard == null) {
                break missingId;
            }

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
            // The found view goes to LayoutLoadingBinding.bind, and only the resulting binding is
            // kept for the constructor.
            LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

            id = R.id.lyCardInfo;
            LinearLayout lyCardInfo = ViewBindings.findChildViewById(rootView, id);
            if (lyCardInfo == null) {
                break missingId;
            }

            id = R.id.lyEmpty;
            ConstraintLayout lyEmpty = ViewBindings.findChildViewById(rootView, id);
            if (lyEmpty == null) {
                break missingId;
            }

            id = R.id.lyNextPayment;
            LinearLayout lyNextPayment = ViewBindings.findChildViewById(rootView, id);
            if (lyNextPayment == null) {
                break missingId;
            }

            id = R.id.nestedScrollView;
            NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
            if (nestedScrollView == null) {
                break missingId;
            }

            id = R.id.rvCardList;
            RecyclerView rvCardList = ViewBindings.findChildViewById(rootView, id);
            if (rvCardList == null) {
                break missingId;
            }

            id = R.id.textView105;
            TextView textView105 = ViewBindings.findChildViewById(rootView, id);
            if (textView105 == null) {
                break missingId;
            }

            id = R.id.textView113;
            TextView textView113 = ViewBindings.findChildViewById(rootView, id);
            if (textView113 == null) {
                break missingId;
            }

            id = R.id.textView118;
            TextView textView118 = ViewBindings.findChildViewById(rootView, id);
            if (textView118 == null) {
                break missingId;
            }

            id = R.id.textView119;
            TextView textView119 = ViewBindings.findChildViewById(rootView, id);
            if (textView119 == null) {
                break missingId;
            }

            id = R.id.textView127;
            TextView textView127 = ViewBindings.findChildViewById(rootView, id);
            if (textView127 == null) {
                break missingId;
            }

            id = R.id.toolbar;
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // Same for the toolbar: its view is found first, then wrapped.
            LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

            id = R.id.tvNextPaymentDate;
            TextView tvNextPaymentDate = ViewBindings.findChildViewById(rootView, id);
            if (tvNextPaymentDate == null) {
                break missingId;
            }

            id = R.id.tvNextPaymentTitle;
            TextView tvNextPaymentTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvNextPaymentTitle == null) {
                break missingId;
            }

            id = R.id.tvPaymentCard;
            TextView tvPaymentCard = ViewBindings.findChildViewById(rootView, id);
            if (tvPaymentCard == null) {
                break missingId;
            }

            id = R.id.view26;
            View view26 = ViewBindings.findChildViewById(rootView, id);
            if (view26 == null) {
                break missingId;
            }

            id = R.id.view27;
            View view27 = ViewBindings.findChildViewById(rootView, id);
            if (view27 == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded; the cast throws ClassCastException if the
            // root passed to bind is not a ConstraintLayout.
            return new ActivityDryLinkUserCreditCardBinding((ConstraintLayout) rootView, btnCancel,
                    btnChangeCard, btnCreateCard, btnEmpty, binding_loading, lyCardInfo, lyEmpty,
                    lyNextPayment, nestedScrollView, rvCardList, textView105, textView113,
                    textView118, textView119, textView127, binding_toolbar, tvNextPaymentDate,
                    tvNextPaymentTitle, tvPaymentCard, view26, view27);
        }
        // Turns the failing numeric id into its resource name, of the form package:id/entry, so
        // the message names the view rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws rather than returning null, so callers of bind and inflate never receive a partly
        // filled holder.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
