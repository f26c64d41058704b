/*
 * Ties the views of the activity_dry_link_designer layout to typed fields, so callers can reach
 * them without repeated lookups. inflate builds the view tree from that layout and passes its root
 * to bind. bind looks up every required child by id, wraps the loading and toolbar includes in
 * their own binding objects, and hands all of them to the private constructor. bind either returns
 * a binding whose fields are all non-null or throws before any instance exists, so a caller never
 * receives a half-filled binding. The root must be a ConstraintLayout, because bind casts it to
 * one.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * An immutable holder: every field is final and is set once in the constructor, so each field
 * points at the same view for the life of the binding.
 */
public final class ActivityDryLinkDesignerBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot; it is the root of the tree that every other field
     * was found under.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton btnPromote;

    @NonNull
    public final AppCompatButton btnRes;

    @NonNull
    public final AppCompatButton btnReview;

    /**
     * Declared as CheckBox, so the lookup in bind must find a view of that class under
     * R.id.cbLike.
     */
    @NonNull
    public final CheckBox cbLike;

    @NonNull
    public final ConstraintLayout constraintLayout15;

    @NonNull
    public final ConstraintLayout constraintLayout16;

    @NonNull
    public final ImageView imageView32;

    @NonNull
    public final ImageView imageView33;

    @NonNull
    public final ImageView imageView34;

    @NonNull
    public final ImageView ivDesignerProfile;

    /**
     * The binding for the included loading section, built by LayoutLoadingBinding.bind from the
     * view under R.id.loading. Its children are reached as fields of this object rather than
     * through this class.
     */
    @NonNull
    public final LayoutLoadingBinding loading;

    @NonNull
    public final ConstraintLayout lyInstarLink;

    @NonNull
    public final ConstraintLayout lyOtherSnsLink;

    @NonNull
    public final ConstraintLayout lyYoutubeLink;

    @NonNull
    public final RecyclerView rvList;

    @NonNull
    public final TextView textView111;

    @NonNull
    public final TextView textView114;

    @NonNull
    public final TextView textView115;

    @NonNull
    public final TextView textView123;

    @NonNull
    public final TextView textView124;

    @NonNull
    public final TextView textView125;

    /**
     * Works like loading, but for the toolbar include: it holds a LayoutToolbarBinding, not the
     * raw view found under R.id.toolbar.
     */
    @NonNull
    public final LayoutToolbarBinding toolbar;

    @NonNull
    public final TextView tvAddress;

    @NonNull
    public final TextView tvHoliday;

    @NonNull
    public final TextView tvIntro;

    @NonNull
    public final TextView tvLikeCount;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvPicture;

    @NonNull
    public final TextView tvWorkTime;

    @NonNull
    public final View view24;

    @NonNull
    public final View view30;

    private ActivityDryLinkDesignerBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatButton btnPromote, @NonNull AppCompatButton btnRes,
            @NonNull AppCompatButton btnReview, @NonNull CheckBox cbLike,
            @NonNull ConstraintLayout constraintLayout15,
            @NonNull ConstraintLayout constraintLayout16, @NonNull ImageView imageView32,
            @NonNull ImageView imageView33, @NonNull ImageView imageView34,
            @NonNull ImageView ivDesignerProfile, @NonNull LayoutLoadingBinding loading,
            @NonNull ConstraintLayout lyInstarLink,
            @NonNull ConstraintLayout lyOtherSnsLink,
            @NonNull ConstraintLayout lyYoutubeLink, @NonNull RecyclerView rvList,
            @NonNull TextView textView111, @NonNull TextView textView114,
            @NonNull TextView textView115, @NonNull TextView textView123,
            @NonNull TextView textView124, @NonNull TextView textView125,
            @NonNull LayoutToolbarBinding toolbar, @NonNull TextView tvAddress,
            @NonNull TextView tvHoliday, @NonNull TextView tvIntro,
            @NonNull TextView tvLikeCount, @NonNull TextView tvName,
            @NonNull TextView tvPicture, @NonNull TextView tvWorkTime, @NonNull View view24,
            @NonNull View view30) {
        this.rootView = rootView;
        this.btnPromote = btnPromote;
        this.btnRes = btnRes;
        this.btnReview = btnReview;
        this.cbLike = cbLike;
        this.constraintLayout15 = constraintLayout15;
        this.constraintLayout16 = constraintLayout16;
        this.imageView32 = imageView32;
        this.imageView33 = imageView33;
        this.imageView34 = imageView34;
        this.ivDesignerProfile = ivDesignerProfile;
        this.loading = loading;
        this.lyInstarLink = lyInstarLink;
        this.lyOtherSnsLink = lyOtherSnsLink;
        this.lyYoutubeLink = lyYoutubeLink;
        this.rvList = rvList;
        this.textView111 = textView111;
        this.textView114 = textView114;
        this.textView115 = textView115;
        this.textView123 = textView123;
        this.textView124 = textView124;
        this.textView125 = textView125;
        this.toolbar = toolbar;
        this.tvAddress = tvAddress;
        this.tvHoliday = tvHoliday;
        this.tvIntro = tvIntro;
        this.tvLikeCount = tvLikeCount;
        this.tvName = tvName;
        this.tvPicture = tvPicture;
        this.tvWorkTime = tvWorkTime;
        this.view24 = view24;
        this.view30 = view30;
    }

    /**
     * Narrows the ViewBinding return type to ConstraintLayout, so callers get the concrete root
     * type without a cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut for inflating with no parent. The root's layout_ attributes then have no parent to
     * resolve against, and nothing is attached, so placing the root is left to the caller.
     */
    @NonNull
    public static ActivityDryLinkDesignerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDryLinkDesignerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes parent but never lets the inflater attach. The parent can still supply layout
        // params for root, while the attach step stays below under the caller's flag.
        View root = inflater.inflate(R.layout.activity_dry_link_designer, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the optional attach. If a required view is missing, the exception comes
        // after root has already been added to parent.
        return bind(root);
    }

    /**
     * Accepts an existing view tree, for example one inflated elsewhere, and needs every id below
     * to be present under it. rootView must also be a ConstraintLayout, or the cast in the final
     * constructor call throws ClassCastException.
     */
    @NonNull
    public static ActivityDryLinkDesignerBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Each step sets id before its lookup and breaks on null. Code after the block is
        // therefore reached only with id holding the lookup that failed; a full success returns
        // from inside the block and never gets there.
        missingId: {
            // Lookups run in field order and stop at the first miss. For example, if both
            // btnPromote and tvName are absent, only btnPromote is reported, because the break
            // here skips every later lookup.
            id = R.id.btnPromote;
            AppCompatButton btnPromote = ViewBindings.findChildViewById(rootView, id);
            if (btnPromote == null) {
                break missingId;
            }

            id = R.id.btnRes;
            AppCompatButton btnRes = ViewBindings.findChildViewById(rootView, id);
            if (btnRes == null) {
                break missingId;
            }

            id = R.id.btnReview;
            AppCompatButton btnReview = ViewBindings.findChildViewById(rootView, id);
            if (btnReview == null) {
                break missingId;
            }

            id = R.id.cbLike;
            // findChildViewById is generic, so the cast happens at this assignment. A view under
            // this id that is not a CheckBox throws ClassCastException here instead of being
            // treated as missing.
            CheckBox cbLike = ViewBindings.findChildViewById(rootView, id);
            if (cbLike == null) {
                break missingId;
            }

            id = R.id.constraintLayout15;
            ConstraintLayout constraintLayout15 = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout15 == null) {
                break missingId;
            }

            id = R.id.constraintLayout16;
            ConstraintLayout constraintLayout16 = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout16 == null) {
                break missingId;
            }

            id = R.id.imageView32;
            ImageView imageView32 = ViewBindings.findChildViewById(rootView, id);
            if (imageView32 == null) {
                break missingId;
            }

            id = R.id.imageView33;
            ImageView imageView33 = ViewBindings.findChildViewById(rootView, id);
            if (imageView33 == null) {
                break missingId;
            }

            id = R.id.imageView34;
            ImageView imageView34 = ViewBindings.findChildViewById(rootView, id);
            if (imageView34 == null) {
                break missingId;
            }

            id = R.id.ivDesignerProfile;
            ImageView ivDesignerProfile = ViewBindings.findChildViewById(rootView, id);
            if (ivDesignerProfile == null) {
                break missingId;
            }

            id = R.id.loading;
            // Fetched as a plain View because it is not stored directly; the next step turns it
            // into a binding.
            View loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }
            // Binds the included layout's own children before the search moves on, so the
            // constructor receives a ready binding for the loading field.
            LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

            id = R.id.lyInstarLink;
            ConstraintLayout lyInstarLink = ViewBindings.findChildViewById(rootView, id);
            if (lyInstarLink == null) {
                break missingId;
            }

            id = R.id.lyOtherSnsLink;
            ConstraintLayout lyOtherSnsLink = ViewBindings.findChildViewById(rootView, id);
            if (lyOtherSnsLink == null) {
                break missingId;
            }

            id = R.id.lyYoutubeLink;
            ConstraintLayout lyYoutubeLink = ViewBindings.findChildViewById(rootView, id);
            if (lyYoutubeLink == null) {
                break missingId;
            }

            id = R.id.rvList;
            RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
            if (rvList == null) {
                break missingId;
            }

            id = R.id.textView111;
            TextView textView111 = ViewBindings.findChildViewById(rootView, id);
            if (textView111 == null) {
                break missingId;
            }

            id = R.id.textView114;
            TextView textView114 = ViewBindings.findChildViewById(rootView, id);
            if (textView114 == null) {
                break missingId;
            }

            id = R.id.textView115;
            TextView textView115 = ViewBindings.findChildViewById(rootView, id);
            if (textView115 == null) {
                break missingId;
            }

            id = R.id.textView123;
            TextView textView123 = ViewBindings.findChildViewById(rootView, id);
            if (textView123 == null) {
                break missingId;
            }

            id = R.id.textView124;
            TextView textView124 = ViewBindings.findChildViewById(rootView, id);
            if (textView124 == null) {
                break missingId;
            }

            id = R.id.textView125;
            TextView textView125 = ViewBindings.findChildViewById(rootView, id);
            if (textView125 == null) {
                break missingId;
            }

            id = R.id.toolbar;
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // The same wrapping for the toolbar include: binding_toolbar, not the raw view, is
            // what reaches the constructor.
            LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

            id = R.id.tvAddress;
            TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
            if (tvAddress == null) {
                break missingId;
            }

            id = R.id.tvHoliday;
            TextView tvHoliday = ViewBindings.findChildViewById(rootView, id);
            if (tvHoliday == null) {
                break missingId;
            }

            id = R.id.tvIntro;
            TextView tvIntro = ViewBindings.findChildViewById(rootView, id);
            if (tvIntro == null) {
                break missingId;
            }

            id = R.id.tvLikeCount;
            TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
            if (tvLikeCount == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tvPicture;
            TextView tvPicture = ViewBindings.findChildViewById(rootView, id);
            if (tvPicture == null) {
                break missingId;
            }

            id = R.id.tvWorkTime;
            TextView tvWorkTime = ViewBindings.findChildViewById(rootView, id);
            if (tvWorkTime == null) {
                break missingId;
            }

            id = R.id.view24;
            View view24 = ViewBindings.findChildViewById(rootView, id);
            if (view24 == null) {
                break missingId;
            }

            id = R.id.view30;
            View view30 = ViewBindings.findChildViewById(rootView, id);
            if (view30 == null) {
                break missingId;
            }

            // Reached only after every lookup has succeeded. The arguments must stay in the
            // constructor's parameter order; many of them share a type such as TextView or
            // ConstraintLayout, so a swap would still compile but bind fields to the wrong views.
            return new ActivityDryLinkDesignerBinding((ConstraintLayout) rootView, btnPromote,
                    btnRes, btnReview, cbLike, constraintLayout15, constraintLayout16, imageView32,
                    imageView33, imageView34, ivDesignerProfile, binding_loading, lyInstarLink,
                    lyOtherSnsLink, lyYoutubeLink, rvList, textView111, textView114, textView115,
                    textView123, textView124, textView125, binding_toolbar, tvAddress, tvHoliday,
                    tvIntro, tvLikeCount, tvName, tvPicture, tvWorkTime, view24, view30);
        }
        // Turns the numeric id into its resource name in the form package:id/name, e.g.
        // io.syveren:id/tvName, so the message names the view.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing required id fails at bind time, with its resource name in the message, rather
        // than leaving a null field to fail later where it is used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
