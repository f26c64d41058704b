/*
 * Binds the dialog_bottom_sheet_address layout to typed fields. This layout's root is a
 * LinearLayout, not a ConstraintLayout. The inflate overloads build the tree and pass its root to
 * bind. bind finds ten children by id, wraps the included loading layout in a
 * LayoutLoadingBinding, and casts the root to serve as lyConstraint. Any missing id stops the
 * process with an exception naming it. The binding only stores the references it was given, so the
 * view state lives in the views themselves.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class DialogBottomSheetAddressBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatButton btnCancel;

    @NonNull
    public final AppCompatButton btnOk;

    @NonNull
    public final EditText etAddress;

    @NonNull
    public final ImageView imageView30;

    @NonNull
    public final ImageView ivClosed;

    /**
     * The nested binding for the included loading layout, not the include's root View.
     */
    @NonNull
    public final LayoutLoadingBinding loading;

    /**
     * Refers to the root LinearLayout, the same object getRoot() returns, because bind casts the
     * root instead of searching for an id.
     */
    @NonNull
    public final LinearLayout lyConstraint;

    @NonNull
    public final ConstraintLayout lyMyLocation;

    @NonNull
    public final RecyclerView rvList;

    @NonNull
    public final TextView textView109;

    @NonNull
    public final View view5;

    /**
     * Private, so instances come only from bind, after all ten lookups have succeeded.
     */
    private DialogBottomSheetAddressBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatButton btnCancel, @NonNull AppCompatButton btnOk,
            @NonNull EditText etAddress, @NonNull ImageView imageView30, @NonNull ImageView ivClosed,
            @NonNull LayoutLoadingBinding loading, @NonNull LinearLayout lyConstraint,
            @NonNull ConstraintLayout lyMyLocation, @NonNull RecyclerView rvList,
            @NonNull TextView textView109, @NonNull View view5) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnOk = btnOk;
        this.etAddress = etAddress;
        this.imageView30 = imageView30;
        this.ivClosed = ivClosed;
        this.loading = loading;
        this.lyConstraint = lyConstraint;
        this.lyMyLocation = lyMyLocation;
        this.rvList = rvList;
        this.textView109 = textView109;
        this.view5 = view5;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBottomSheetAddressBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no container layout params and is not attached
        // to anything.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBottomSheetAddressBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets false even when attachToParent is true, so parent only supplies layout
        // params. Attaching happens in the addView call, which needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_bottom_sheet_address, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBottomSheetAddressBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // id is set before each lookup, so a break leaves it naming the view that was absent. The
        // lookup order is the order the code below reports a failure in.
        missingId: {
            id = R.id.btnCancel;
            AppCompatButton btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btnOk;
            AppCompatButton btnOk = ViewBindings.findChildViewById(rootView, id);
            if (btnOk == null) {
                break missingId;
            }

            id = R.id.etAddress;
            EditText etAddress = ViewBindings.findChildViewById(rootView, id);
            if (etAddress == null) {
                break missingId;
            }

            id = R.id.imageView30;
            ImageView imageView30 = ViewBindings.findChildViewById(rootView, id);
            if (imageView30 == null) {
                break missingId;
            }

            id = R.id.ivClosed;
            ImageView ivClosed = ViewBindings.findChildViewById(rootView, id);
            if (ivClosed == null) {
                break missingId;
            }

            id = R.id.loading;
            View loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }
            // Reached only when the include was found, so the nested bind gets a non-null view.
            // Any failure inside it comes from that binding's own checks.
            LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

            // A root that is not a LinearLayout throws ClassCastException here. The four lookups
            // after this point do not run in that case.
            LinearLayout lyConstraint = (LinearLayout) rootView;

            id = R.id.lyMyLocation;
            ConstraintLayout lyMyLocation = ViewBindings.findChildViewById(rootView, id);
            if (lyMyLocation == null) {
                break missingId;
            }

            id = R.id.rvList;
            // Typed as RecyclerView, so a view with this id of another class fails the cast at
            // this assignment rather than returning null.
            RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
            if (rvList == null) {
                break missingId;
            }

            id = R.id.textView109;
            TextView textView109 = ViewBindings.findChildViewById(rootView, id);
            if (textView109 == null) {
                break missingId;
            }

            id = R.id.view5;
            View view5 = ViewBindings.findChildViewById(rootView, id);
            if (view5 == null) {
                break missingId;
            }

            return new DialogBottomSheetAddressBinding((LinearLayout) rootView, btnCancel, btnOk,
                    etAddress, imageView30, ivClosed, binding_loading, lyConstraint, lyMyLocation,
                    rvList, textView109, view5);
        }
        // Example: if textView109 is absent, the first eight lookups succeed and the block breaks
        // with id equal to R.id.textView109. The message then ends with package:id/textView109.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
