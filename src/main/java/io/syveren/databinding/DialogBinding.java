/*
 * Binds the dialog layout to typed fields. Either inflate overload builds the tree and passes its
 * root to bind. bind finds the two buttons and the two text views by id and takes the root
 * ConstraintLayout itself as lyConstraint. It returns a binding holding them, or throws an
 * exception naming the first id it could not find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class DialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton btnCancel;

    @NonNull
    public final AppCompatButton btnOk;

    @NonNull
    public final ConstraintLayout lyConstraint;

    @NonNull
    public final TextView tbDialogTitle;

    @NonNull
    public final TextView tvDialogMessage;

    private DialogBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btnCancel,
            @NonNull AppCompatButton btnOk, @NonNull ConstraintLayout lyConstraint,
            @NonNull TextView tbDialogTitle, @NonNull TextView tvDialogMessage) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnOk = btnOk;
        this.lyConstraint = lyConstraint;
        this.tbDialogTitle = tbDialogTitle;
        this.tvDialogMessage = tvDialogMessage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater always gets false, so parent only provides layout params. When
        // attachToParent is true, parent must be non-null or the addView call below throws.
        View root = inflater.inflate(R.layout.dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // Lookups run in the order btnCancel, btnOk, tbDialogTitle, tvDialogMessage. id always
        // holds the one being checked, so only the first absent view is reported.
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

            // Cast, not looked up, so this is the same object getRoot() returns. A root of any
            // other class throws ClassCastException here.
            ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

            id = R.id.tbDialogTitle;
            TextView tbDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (tbDialogTitle == null) {
                break missingId;
            }

            id = R.id.tvDialogMessage;
            TextView tvDialogMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvDialogMessage == null) {
                break missingId;
            }

            return new DialogBinding((ConstraintLayout) rootView, btnCancel, btnOk, lyConstraint,
                    tbDialogTitle, tvDialogMessage);
        }
        // Example: a layout without tvDialogMessage passes all three earlier checks and then
        // breaks with that id. The message ends with its name in package:id/tvDialogMessage form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
