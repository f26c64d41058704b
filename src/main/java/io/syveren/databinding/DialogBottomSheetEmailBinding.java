/*
 * Binds the dialog_bottom_sheet_email layout, rooted at a LinearLayout, to typed fields for its
 * six buttons, a text view and a plain view. Both inflate overloads funnel into bind. bind looks
 * up those eight children by id, casts the root to serve as lyConstraint, and passes them all to
 * the private constructor. The first id that cannot be found ends bind with an exception naming
 * it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class DialogBottomSheetEmailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatButton btnGmail;

    @NonNull
    public final AppCompatButton btnHanmail;

    @NonNull
    public final AppCompatButton btnHotmail;

    @NonNull
    public final AppCompatButton btnInputEmail;

    @NonNull
    public final AppCompatButton btnNate;

    @NonNull
    public final AppCompatButton btnNaver;

    /**
     * Refers to the root itself, the same object getRoot() returns. bind obtains it by cast, not
     * by id.
     */
    @NonNull
    public final LinearLayout lyConstraint;

    @NonNull
    public final TextView textView9;

    /**
     * Declared as a plain View, so any view class with this id is accepted.
     */
    @NonNull
    public final View view;

    /**
     * Private, so instances only come from bind, after all eight lookups have found a view.
     */
    private DialogBottomSheetEmailBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatButton btnGmail, @NonNull AppCompatButton btnHanmail,
            @NonNull AppCompatButton btnHotmail, @NonNull AppCompatButton btnInputEmail,
            @NonNull AppCompatButton btnNate, @NonNull AppCompatButton btnNaver,
            @NonNull LinearLayout lyConstraint, @NonNull TextView textView9, @NonNull View view) {
        this.rootView = rootView;
        this.btnGmail = btnGmail;
        this.btnHanmail = btnHanmail;
        this.btnHotmail = btnHotmail;
        this.btnInputEmail = btnInputEmail;
        this.btnNate = btnNate;
        this.btnNaver = btnNaver;
        this.lyConstraint = lyConstraint;
        this.textView9 = textView9;
        this.view = view;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBottomSheetEmailBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no container layout params and stays
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBottomSheetEmailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater always gets false, so parent only shapes layout params. Attaching happens
        // through addView, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_bottom_sheet_email, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBottomSheetEmailBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // id is set before every lookup, so a break leaves it naming the missing view. The order
        // here decides which one is reported when several are absent.
        missingId: {
            id = R.id.btnGmail;
            AppCompatButton btnGmail = ViewBindings.findChildViewById(rootView, id);
            if (btnGmail == null) {
                break missingId;
            }

            id = R.id.btnHanmail;
            AppCompatButton btnHanmail = ViewBindings.findChildViewById(rootView, id);
            if (btnHanmail == null) {
                break missingId;
            }

            id = R.id.btnHotmail;
            AppCompatButton btnHotmail = ViewBindings.findChildViewById(rootView, id);
            if (btnHotmail == null) {
                break missingId;
            }

            id = R.id.btnInputEmail;
            AppCompatButton btnInputEmail = ViewBindings.findChildViewById(rootView, id);
            if (btnInputEmail == null) {
                break missingId;
            }

            id = R.id.btnNate;
            AppCompatButton btnNate = ViewBindings.findChildViewById(rootView, id);
            if (btnNate == null) {
                break missingId;
            }

            id = R.id.btnNaver;
            AppCompatButton btnNaver = ViewBindings.findChildViewById(rootView, id);
            if (btnNaver == null) {
                break missingId;
            }

            // The root is cast here, so a root that is not a LinearLayout throws
            // ClassCastException. In that case textView9 and view are never looked up.
            LinearLayout lyConstraint = (LinearLayout) rootView;

            id = R.id.textView9;
            TextView textView9 = ViewBindings.findChildViewById(rootView, id);
            if (textView9 == null) {
                break missingId;
            }

            // The local variable shares the field's name; both refer to the child found under this
            // id.
            id = R.id.view;
            View view = ViewBindings.findChildViewById(rootView, id);
            if (view == null) {
                break missingId;
            }

            return new DialogBottomSheetEmailBinding((LinearLayout) rootView, btnGmail, btnHanmail,
                    btnHotmail, btnInputEmail, btnNate, btnNaver, lyConstraint, textView9, view);
        }
        // Example: if the layout lacks textView9, the six buttons pass and the block breaks with
        // id equal to R.id.textView9. The message then ends with package:id/textView9.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
