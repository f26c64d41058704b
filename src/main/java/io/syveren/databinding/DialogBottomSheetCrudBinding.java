/*
 * Binds the dialog_bottom_sheet_crud layout, whose root is a LinearLayout, to typed fields.
 * Inflating goes through bind, which looks up the six buttons and view16 by id and casts the root
 * as lyConstraint. If all seven lookups succeed, bind builds the binding. Otherwise it throws an
 * exception naming the first id it could not find.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class DialogBottomSheetCrudBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatButton btnBlockItem;

    @NonNull
    public final AppCompatButton btnBlockUser;

    @NonNull
    public final AppCompatButton btnDelete;

    @NonNull
    public final AppCompatButton btnReportItem;

    @NonNull
    public final AppCompatButton btnReportUser;

    @NonNull
    public final AppCompatButton btnUpdate;

    /**
     * Same object as the root and as getRoot(), because bind casts the root rather than searching
     * for this id.
     */
    @NonNull
    public final LinearLayout lyConstraint;

    @NonNull
    public final View view16;

    /**
     * Private, so only bind creates instances, and only after every lookup has returned a view.
     */
    private DialogBottomSheetCrudBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatButton btnBlockItem, @NonNull AppCompatButton btnBlockUser,
            @NonNull AppCompatButton btnDelete, @NonNull AppCompatButton btnReportItem,
            @NonNull AppCompatButton btnReportUser, @NonNull AppCompatButton btnUpdate,
            @NonNull LinearLayout lyConstraint, @NonNull View view16) {
        this.rootView = rootView;
        this.btnBlockItem = btnBlockItem;
        this.btnBlockUser = btnBlockUser;
        this.btnDelete = btnDelete;
        this.btnReportItem = btnReportItem;
        this.btnReportUser = btnReportUser;
        this.btnUpdate = btnUpdate;
        this.lyConstraint = lyConstraint;
        this.view16 = view16;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBottomSheetCrudBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the caller places getRoot() into a view tree itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBottomSheetCrudBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets false, so parent only provides layout params. With attachToParent
        // true, the addView call needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_bottom_sheet_crud, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBottomSheetCrudBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // Each lookup first sets id, so on a null result the block breaks with id naming that
        // view. The six buttons are checked in declaration order, then view16.
        missingId: {
            id = R.id.btnBlockItem;
            // findChildViewById searches below the root, not the root itself. The result is cast
            // to AppCompatButton, so a view with this id but another class throws
            // ClassCastException.
            AppCompatButton btnBlockItem = ViewBindings.findChildViewById(rootView, id);
            if (btnBlockItem == null) {
                break missingId;
            }

            id = R.id.btnBlockUser;
            AppCompatButton btnBlockUser = ViewBindings.findChildViewById(rootView, id);
            if (btnBlockUser == null) {
                break missingId;
            }

            id = R.id.btnDelete;
            AppCompatButton btnDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnDelete == null) {
                break missingId;
            }

            id = R.id.btnReportItem;
            AppCompatButton btnReportItem = ViewBindings.findChildViewById(rootView, id);
            if (btnReportItem == null) {
                break missingId;
            }

            id = R.id.btnReportUser;
            AppCompatButton btnReportUser = ViewBindings.findChildViewById(rootView, id);
            if (btnReportUser == null) {
                break missingId;
            }

            id = R.id.btnUpdate;
            AppCompatButton btnUpdate = ViewBindings.findChildViewById(rootView, id);
            if (btnUpdate == null) {
                break missingId;
            }

            // The root is cast here, so a root other than a LinearLayout throws ClassCastException
            // before view16 is checked.
            LinearLayout lyConstraint = (LinearLayout) rootView;

            id = R.id.view16;
            View view16 = ViewBindings.findChildViewById(rootView, id);
            if (view16 == null) {
                break missingId;
            }

            return new DialogBottomSheetCrudBinding((LinearLayout) rootView, btnBlockItem,
                    btnBlockUser, btnDelete, btnReportItem, btnReportUser, btnUpdate, lyConstraint,
                    view16);
        }
        // Example: if btnReportUser is absent, the first four buttons pass and the block breaks
        // with id equal to R.id.btnReportUser. The message then ends with
        // package:id/btnReportUser.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
